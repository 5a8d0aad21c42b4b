/*
 * Turns a query logic action, held as a BSON Document, into a processed action and a Jtwig model,
 * and renders them through the "br:base_action" snippet when source generation is on.
 * parseActionSpecific checks the action's fields and builds the query expressions with the
 * inherited processLogicExpression. It then adds the subclass hook, the disposition filter, sort,
 * limit and first/last scope data to the model. Child true/false paths are processed in a finally
 * block, so they run even when a check throws. Rendering happens only after a successful parse.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Parses a Logic Action of type 'Query'
 *
 */
public class LogicBlockActionDriverQuery extends LogicBlockActionTypeBase {

    /**
     * Registers the action as NON_LEAF so it can own true/false child paths, and sets lbSnippetKey
     * to the non-leaf query snippet key.
     */
    public LogicBlockActionDriverQuery( LogicBlockBuilderMain thisLogicBlockBuilder, int levelNo, int seqNo,
            int parentActionNumber, boolean trueFalsePath, Document thisLogicAction ) throws NwException {
        super( thisLogicBlockBuilder, levelNo, seqNo, parentActionNumber, trueFalsePath, thisLogicAction,
                LogicBlockActionClassification.NON_LEAF );
        this.lbSnippetKey = "br:nonleafquery";
    }

    @Override
    public void parseActionSpecific() throws NwException {

        // The model is created outside the try block so the steps after the finally block can
        // still add to it.
        JtwigModel model = JtwigModel.newModel( );

        try {
            // verify document source name exists
            if ( logicActionInstance.getString( "DocSourceName" ) == null )
                throw new NwAppLBADQException( NwAppLBADQException.ErrorCode.MISSING_DSN );
            // This runs after the null check, so getString is never dereferenced on a missing
            // DocSourceName; a name with any space is rejected.
            if ( logicActionInstance.getString( "DocSourceName" ).contains( " " ) )
                throw new NwAppLBADQException( NwAppLBADQException.ErrorCode.DSN_SPACES );

            if ( logicActionInstance.getString( "logicSchema" ) == null )
                throw new NwAppLBADQException( NwAppLBADQException.ErrorCode.MISSING_TBL_SCHEMA );

            // Writes logicSchema into the action document under TableSchema; pla.setTableSchema
            // and storeDocScopeReference read it back from that key, so this put must come first.
            logicActionInstance.put( "TableSchema", logicActionInstance.getString( "logicSchema" ) );

            checkLogicalOperator( );

            // The select-fields snippet is placed in the model before processLogicExpression
            // receives that model.
            String selectFieldsSnippet = lbbMain.addSnippetToModel( "br:buildselectfields" );
            model.with( "buildSelectFields", selectFieldsSnippet );
            List<LogicBlockQueryExpression> processedLogicExpressions = this.processLogicExpression( model );

            // The action number comes from the builder at this moment; the function name below is
            // derived from it.
            this.pla =
                    new LogicBlockProcessedLogicAction( "query", levelNo, seqNo, parentActionNumber,
                            lbbMain.getCurrentActionNumber( ), trueFalsePath, logicActionInstance, this.guid );
            pla.setDocSourceName( logicActionInstance.getString( "DocSourceName" ) );
            pla.setTableSchema( logicActionInstance.getString( "TableSchema" ) );
            pla.setQueryExpressions( processedLogicExpressions );
            pla.setLogicActionId( logicActionId );

            // A driver query is not a cube fetch
            model.with( "isCube", false );
            // Called once pla is set, so an override can read it; the base version adds nothing.
            parseLogicActionQuerySubclass( model );

            // Construct disposition filter if necessary
            List<String> dispositionList = getDispositionFilter( );

            // Construct sort
            processSort( model, dispositionList );

            // Construct max rows
            processLimit( model );

            // Find required first/last references
            storeDocScopeReference( );

            String debugTraceContents = lbbMain.addSnippetToModel( "br:debugtrace" );
            String actionSnippetContents = getActionSnippetContents( );
            // Comparing from the constant side makes a missing LogicActionId give false rather
            // than throw.
            boolean fetchForUpdate = LogicActionID.FetchWithLock.getActionID( ).equals( logicActionInstance.getString( "LogicActionId" ) );

            // An action number of 7 gives the function name "aaa_7".
            String functionName = "aaa_" + pla.getActionNumber( );

            // autoNarrowedFields is built from the builder's fields-used entry for this DSN; if
            // that map has no entry for the DSN, processSelectedFields receives null.
            model
                    .with( "functionName", functionName )
                    .with( "childLevelNo", this.nextLevelNo )
                    .with( "functionNo", lbbMain.getCurrentActionNumber( ) )
                    .with( "logicActionSubType", logicActionInstance.getString( "logicActionSubType" ) )
                    .with( "actionSnippet", actionSnippetContents )
                    .with( "docSourceName", pla.getDocSourceName( ) )
                    .with( "tableSchema", pla.getTableSchema( ) )
                    .with( "debugTrace", debugTraceContents )
                    .with( "logicBlockName", lbbMain.getLogicBlockName( ) )
                    .with( "bdmName", lbbMain.getTableSchemaName( ) )
                    .with( "bdmname", lbbMain.getTableSchemaName( ).toLowerCase( ) )
                    .with( "fetchForUpdate", fetchForUpdate )
                    .with( "dispositionSet", dispositionList )
                    .with( "autoNarrowedFields", processSelectedFields( lbbMain.getLbFieldsUsed( ).get( this.pla.getDocSourceName( ) ) ) );

            // Create set of all DSN names contained in the logic expressions (excluding the expression's own DSN)
            HashSet<String> uniqueDSNs = new HashSet<>( );
            // Only REGULAR expressions are cast and inspected. A blank compare-to DSN is skipped,
            // and so is one equal to the expression's own DSN ignoring case: "Orders" against
            // "orders" is dropped, while "lbdriver" is kept. The set removes duplicates, and the
            // resulting list has no defined order.
            for ( LogicBlockQueryExpression expr : processedLogicExpressions ) {
                if ( LogicBlockFetchExpressionType.REGULAR.equals( expr.getType( ) ) ) {
                    LogicBlockRegularQueryExpression expression = (LogicBlockRegularQueryExpression)expr;
                    if ( expression.getCompareToDocSourceName( ) != null
                            && !expression.getCompareToDocSourceName( ).trim( ).isEmpty( ) ) {
                        if ( !expression.getCompareToDocSourceName( ).equalsIgnoreCase( expression.getDocSourceName( ) ) )
                            uniqueDSNs.add( expression.getCompareToDocSourceName( ) );
                    }
                }
            }

            // Convert HashSet to list
            List<String> dsnNames = new ArrayList<>( uniqueDSNs );

            model.with( "dsnNames", dsnNames );

        }
        finally {
            // Runs whether or not parsing threw, so child paths are always processed with the next
            // level number and the current action number.
            processTrueFalsePaths( this.nextLevelNo, lbbMain.getCurrentActionNumber( ) );
        }

        // Reached only when nothing in the try block threw.
        model.with( "processedLogicActions", lbbMain.getProcessedLogicActions( ) );
        model.with( "exitLoopExists", lbbMain.isExitLoopExists( ) );

        // The builder may return a different model, so the reference is reassigned.
        model = lbbMain.addAdditionalDebugErrorInfo( model, this.logicActionInstance, this.pla );
        // pla is replaced by the rendered result.
        if ( generateJavaSourceCode )
            pla = lbbMain.renderSnippets( pla, model, "br:base_action" );
    }

    protected void parseLogicActionQuerySubclass( JtwigModel model ) throws NwAppLBADQException {
        // Do nothing, allow subclasses to override
    }

    /**
     * Reads the Dispositions subdocument. A missing subdocument yields an empty list with no
     * further checks. Otherwise each flag that is true is added in the fixed order Changed,
     * Unchanged, Created, Removed: Changed and Created true gives ["Changed","Created"]. If all
     * flags are false, the method throws. If the list is equal to STANDARD_DISPOSITION_LIST, it is
     * cleared, so the template receives the same empty list as when no filter is set.
     */
    private List<String> getDispositionFilter( ) throws NwAppLBADQException {
        Document dispositionValues = logicActionInstance.get("Dispositions", Document.class);
        List<String> dispositionList = new ArrayList<>( );

        if ( dispositionValues == null )
            return dispositionList;

        if ( dispositionValues.getBoolean( "Changed", false ) ) {
            dispositionList.add( "Changed" );
        }
        if ( dispositionValues.getBoolean( "Unchanged", false ) ) {
            dispositionList.add( "Unchanged" );
        }
        if ( dispositionValues.getBoolean( "Created", false ) ) {
            dispositionList.add( "Created" );
        }
        if ( dispositionValues.getBoolean( "Removed", false ) ) {
            dispositionList.add( "Removed" );
        }

        if ( dispositionList.isEmpty( ) )
            throw new NwAppLBADQException( NwAppLBADQException.ErrorCode.DISPOSITION_LIST_EMPTY );
        // A Removed disposition is not allowed together with any logic expression; the combination
        // throws.
        if ( dispositionList.contains( "Removed" ) && !logicActionInstance.getList("logicExpression", Document.class).isEmpty( ) )
            throw new NwAppLBADQException( NwAppLBADQException.ErrorCode.NO_FILTER_FOR_DELETED_DISPOSITION );
        if ( STANDARD_DISPOSITION_LIST.equals( dispositionList ) )
            dispositionList.clear( );

        return dispositionList;
    }

    /**
     * Records that this DSN needs first/last support, using the "default" scope. A DSN that is not
     * yet registered gets a new entry. An entry that already exists only has its flag set, and its
     * other settings stay unchanged.
     */
    protected void storeDocScopeReference( ) throws NwAppLBGenerationException {
        // Mark DSN as requiring first/last for this logic block.
        LogicBlockDocSourceName tDocSourceName =
                new LogicBlockDocSourceName(
                        logicActionInstance.getString( "TableSchema" ),
                        "default",
                        false,
                        logicActionInstance.getString( "DocSourceName" ) );
        tDocSourceName.setIsFirstLastExists( true );
        if ( !lbbMain.getDocumentScopeReferences( ).containsKey( logicActionInstance.getString( "DocSourceName" ) ) )
            lbbMain.getDocumentScopeReferences( ).put(
                    logicActionInstance.getString( "DocSourceName" ), tDocSourceName );
        else
            lbbMain.getDocumentScopeReferences( ).get( logicActionInstance.getString( "DocSourceName" ) )
                    .setIsFirstLastExists( true );
    }

}
