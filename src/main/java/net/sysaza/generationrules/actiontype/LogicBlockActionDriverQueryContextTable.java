/*
 * Turns a query logic action against a context table into a processed action and a Jtwig model,
 * and renders them through "br:base_action" when generation is on. Unlike the plain driver query,
 * it builds each LogicBlockRegularQueryExpression directly from the logicExpression documents. It
 * maps a compare-to DSN that names the logic block's table schema to "lbdriver". It registers the
 * DSN under the "planner" scope with the planner flag. There is no disposition filter and no
 * subclass hook. The model also receives the expressions and complexExpression. As in the plain
 * query, child paths are processed in a finally block, and rendering follows only a successful
 * parse.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQContextTableException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Parses a Logic Action of type 'Query' against a context table
 * 
 */
public class LogicBlockActionDriverQueryContextTable extends LogicBlockActionTypeBase {

    /**
     * Marks the action NON_LEAF and selects the context-table fetch snippet key.
     */
    public LogicBlockActionDriverQueryContextTable( LogicBlockBuilderMain thisLogicBlockBuilder, int levelNo,
            int seqNo, int parentActionNumber, boolean trueFalsePath, Document thisLogicAction )
            throws NwException {

        super( thisLogicBlockBuilder, levelNo, seqNo, parentActionNumber, trueFalsePath, thisLogicAction,
                LogicBlockActionClassification.NON_LEAF );

        this.lbSnippetKey = "br:planner_fetch_context_table";

    }

    @Override
    public void parseActionSpecific() throws NwException {

        // Declared before the try block so the code after finally can keep filling it.
        JtwigModel model = JtwigModel.newModel();

        try {

            // verify document source name exists
            if ( logicActionInstance.getString( "DocSourceName" ) == null )
                throw new NwAppLBADQContextTableException( NwAppLBADQContextTableException.ErrorCode.MISSING_DSN );
            // Depends on the null check above, because getString would otherwise be dereferenced
            // on null.
            if ( logicActionInstance.getString( "DocSourceName" ).contains( " " ) )
                throw new NwAppLBADQContextTableException( NwAppLBADQContextTableException.ErrorCode.DSN_SPACES );

            if ( logicActionInstance.getString( "logicSchema" ) == null )
                throw new NwAppLBADQContextTableException( NwAppLBADQContextTableException.ErrorCode.MISSING_TBL_SCHEMA );
            
            // Copies logicSchema into the action document as TableSchema, the key every later step
            // reads.
            logicActionInstance.put( "TableSchema", logicActionInstance.getString( "logicSchema" ) );

            // Process logic expressions
            List<LogicBlockQueryExpression> processedLogicExpressions =
                    new ArrayList<LogicBlockQueryExpression>();
            List<Document> logicExpression =
                    logicActionInstance.getList("logicExpression", Document.class);
            String compareToDocSourceName;

            LogicBlockRegularQueryExpression leq;

            // Each expression document becomes exactly one regular expression, in the same order;
            // an empty list yields none.
            for ( Document lexpress : logicExpression ) {

                compareToDocSourceName =
                        lexpress.getString( "CompareToDocSourceName" );

                // The comparison ignores case: with table schema "Invoice", a
                // CompareToDocSourceName of "invoice" becomes "lbdriver", while a null name stays
                // null.
                if ( compareToDocSourceName != null
                        && compareToDocSourceName.equalsIgnoreCase( lbbMain.getTableSchemaName() ) )
                    compareToDocSourceName = "lbdriver";

                String fieldName = lexpress.getString( "Value" );

                // DataType is dereferenced without a null check, so every expression must carry
                // it. A currency field compared by code has ".CurrencyCode" appended: "Amount"
                // becomes "Amount.CurrencyCode".
                if ( lexpress.getString( "DataType" ).equalsIgnoreCase( "currency" ) &&
                        lexpress.getString( "ValueSubType" ) != null &&
                        lexpress.getString( "ValueSubType" ).equalsIgnoreCase( "code" ) )
                    fieldName += ".CurrencyCode";

                // Build the query expression
                leq = new LogicBlockRegularQueryExpression(
                        logicActionInstance.getString( "DocSourceName" ),
                        lexpress.getString( "DataType" ),
                        lexpress.getString( "DataSubType" ),
                        lexpress.getString( "ValueType" ),
                        fieldName,
                        lexpress.getString( "ValueSubType" ),
                        compareToDocSourceName,
                        lexpress.getString( "CompareToValueType" ),
                        lexpress.get( "CompareToValue" ),
                        lexpress.getString( "CompareToValueSubType" ),
                        lexpress.getString( "CompareToDataType" ),
                        lexpress.getString( "CompareToDataSubType" ),
                        lexpress.getString( "ConditionalOperator" ),
                        lexpress.getString( "LogicalOperator" ),
                        lexpress.getString( "CompareToLookupType" ),
                        lexpress.getString( "ID" ),
                        lexpress.getBoolean( "isOptional", false ) );

                // Both translated values are built before the expression is stored, so the
                // template sees them filled in.
                leq.buildTranslatedCompareFromValue();
                leq.buildTranslatedCompareToValue();

                processedLogicExpressions.add( leq );
            }

            // Mark DSN as requiring first/last for this logic block.
            LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName( logicActionInstance.getString( "TableSchema" ),
                    "planner", false, logicActionInstance.getString( "DocSourceName" ) );
            tDocSourceName.setIsFirstLastExists( true );
            tDocSourceName.setPlanner( true );
            if ( !lbbMain.getDocumentScopeReferences().containsKey(
                    logicActionInstance.getString( "DocSourceName" ) ) )
                lbbMain.getDocumentScopeReferences().put(
                        logicActionInstance.getString( "DocSourceName" ), tDocSourceName );
            else
                lbbMain.getDocumentScopeReferences().get( logicActionInstance.getString( "DocSourceName" ) ).setIsFirstLastExists( true );
            
            // Construct sort
            processSort( model );

            // Construct max rows
            processLimit( model );

            // Takes the builder's current action number, which also feeds functionName below.
            this.pla =
                    new LogicBlockProcessedLogicAction( "query", levelNo, seqNo, parentActionNumber,
                            lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance,
                            this.guid );
            pla.setDocSourceName( logicActionInstance.getString( "DocSourceName" ) );
            pla.setTableSchema( logicActionInstance.getString( "TableSchema" ) );
            pla.setQueryExpressions( processedLogicExpressions );
            pla.setLogicActionId( logicActionId );

            String debugTraceContents =
                    lbbMain.addSnippetToModel( "br:debugtrace" );

            String actionSnippetContents = getActionSnippetContents();

            // An action number of 12 gives "aaa_12".
            String functionName = "aaa_" + pla.getActionNumber();

            model
                    .with( "functionName", functionName )
                    .with( "childLevelNo", this.nextLevelNo )
                    .with( "functionNo", lbbMain.getCurrentActionNumber() )
                    .with( "logicActionSubType",
                            logicActionInstance.getString( "logicActionSubType" ) )
                    .with( "processedLogicExpressions", processedLogicExpressions )
                    .with( "docSourceName", pla.getDocSourceName() )
                    .with( "tableSchema", pla.getTableSchema() )
                    .with( "actionSnippet", actionSnippetContents )
                    .with( "debugTrace", debugTraceContents )
                    .with( "logicBlockName", lbbMain.getLogicBlockName() )
                    .with( "bdmName", lbbMain.getTableSchemaName() )
                    .with( "bdmname", lbbMain.getTableSchemaName().toLowerCase() )
                    .with( "complexExpression",
                            logicActionInstance.getString( "complexExpression" ) );

            // Create set of all DSN names contained in the logic expressions
            HashSet<String> uniqueDSNs = new HashSet<>();
            // Unlike the plain driver query, the expression's own DSN is not excluded, so every
            // non-blank compare-to name is collected, including "lbdriver"; the list order is
            // undefined.
            for ( LogicBlockQueryExpression expr : processedLogicExpressions ) {
                if ( expr.getType().equals( LogicBlockFetchExpressionType.REGULAR ) ) {
                    LogicBlockRegularQueryExpression expression = (LogicBlockRegularQueryExpression) expr;
                    if ( expression.getCompareToDocSourceName() != null
                            && !expression.getCompareToDocSourceName().trim().isEmpty() ) {
                        uniqueDSNs.add( expression.getCompareToDocSourceName() );
                    }
                }
            }

            // Convert HashSet to list
            List<String> dsnNames = new ArrayList<>( uniqueDSNs );

            model.with( "dsnNames", dsnNames );

        }
        finally {
            // Runs even when a check above threw, so child true/false paths are always processed.
            processTrueFalsePaths( this.nextLevelNo, lbbMain.getCurrentActionNumber() );
        }

        // Reached only after a successful parse.
        model.with( "processedLogicActions", lbbMain.getProcessedLogicActions() );
        model.with( "exitLoopExists", lbbMain.isExitLoopExists() );

        // Keeps whatever model the builder returns.
        model = lbbMain.addAdditionalDebugErrorInfo( model, this.logicActionInstance, this.pla );
        // pla is replaced by the rendered action only when source generation is enabled.
        if ( generateJavaSourceCode )
            pla = lbbMain.renderSnippets( pla, model, "br:base_action" );
    }
}
