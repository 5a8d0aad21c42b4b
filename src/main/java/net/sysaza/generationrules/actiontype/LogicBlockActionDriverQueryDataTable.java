/*
 * Turns a query logic action against a data table into a processed action and a Jtwig model, and
 * renders them through "br:base_action" when generation is on. The flow matches the context-table
 * query with these differences. TableSchema comes from logicSchemaAlias, and its absence is an
 * error. The DSN is registered under the "default" scope, though the planner flag is still set. A
 * different snippet key is used. Expressions are built directly from logicExpression, and a
 * compare-to DSN that names the logic block's table schema becomes "lbdriver". Sort and limit are
 * added next. Child paths are processed in a finally block, so they run whether or not a check
 * throws.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQDataTableException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Parses a Logic Action of type 'Query' against a data table
 *
 */
public class LogicBlockActionDriverQueryDataTable extends LogicBlockActionTypeBase {

    /**
     * Marks the action NON_LEAF and selects the data-table fetch snippet key.
     */
    public LogicBlockActionDriverQueryDataTable( LogicBlockBuilderMain thisLogicBlockBuilder, int levelNo,
            int seqNo, int parentActionNumber, boolean trueFalsePath, Document thisLogicAction )
            throws NwException {

        super( thisLogicBlockBuilder, levelNo, seqNo, parentActionNumber, trueFalsePath, thisLogicAction,
                LogicBlockActionClassification.NON_LEAF );

        this.lbSnippetKey = "br:planner_fetch_data_table";

    }

    @Override
    public void parseActionSpecific() throws NwException {

        // Lives outside the try block so entries can be added after the finally block.
        JtwigModel model = JtwigModel.newModel();

        try {

            // verify document source name exists
            if ( logicActionInstance.getString( "DocSourceName" ) == null )
                throw new NwAppLBADQDataTableException( NwAppLBADQDataTableException.ErrorCode.MISSING_DSN );
            // Safe to dereference only because the null check precedes it; any space in the DSN is
            // rejected.
            if ( logicActionInstance.getString( "DocSourceName" ).contains( " " ) )
                throw new NwAppLBADQDataTableException( NwAppLBADQDataTableException.ErrorCode.DSN_SPACES );

            if ( logicActionInstance.getString( "logicSchemaAlias" ) == null )
                throw new NwAppLBADQDataTableException( NwAppLBADQDataTableException.ErrorCode.MISSING_LOGIC_SCHEMA_ALIAS );

            // Stores the alias under TableSchema; the scope entry, pla and the model all read the
            // schema from that key.
            logicActionInstance.put( "TableSchema", logicActionInstance.getString( "logicSchemaAlias" ) );

            // Process logic expressions
            List<LogicBlockQueryExpression> processedLogicExpressions =
                    new ArrayList<LogicBlockQueryExpression>();
            List<Document> logicExpression =
                    logicActionInstance.getList("logicExpression", Document.class);
            String compareToDocSourceName;

            LogicBlockRegularQueryExpression leq;

            // One regular expression is produced per document, in order; an empty list simply
            // yields none.
            for ( Document lexpress : logicExpression ) {

                compareToDocSourceName =
                        lexpress.getString( "CompareToDocSourceName" );

                // Ignoring case, schema "Customer" with CompareToDocSourceName "CUSTOMER" is
                // rewritten to "lbdriver"; any other name is kept as it is.
                if ( compareToDocSourceName != null
                        && compareToDocSourceName.equalsIgnoreCase( lbbMain.getTableSchemaName() ) )
                    compareToDocSourceName = "lbdriver";

                String fieldName = lexpress.getString( "Value" );

                // DataType must be present, since equalsIgnoreCase is called on it directly. A
                // currency value with subtype "code" targets the code subfield: "Total" becomes
                // "Total.CurrencyCode".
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

                // Both translated sides are built before the expression joins the list the
                // template reads.
                leq.buildTranslatedCompareFromValue();
                leq.buildTranslatedCompareToValue();

                processedLogicExpressions.add( leq );
            }

            // Mark DSN as requiring first/last for this logic block.
            LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName( logicActionInstance.getString( "TableSchema" ),
                    "default", false, logicActionInstance.getString( "DocSourceName" ) );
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

            // The builder's current action number becomes the action number, and from it the
            // function name.
            this.pla =
                    new LogicBlockProcessedLogicAction( "query", levelNo, seqNo, parentActionNumber,
                            lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance,
                            this.guid );
            pla.setDocSourceName( logicActionInstance.getString( "DocSourceName" ) );
            pla.setTableSchema( logicActionInstance.getString( "TableSchema" ) );
            pla.setQueryExpressions( processedLogicExpressions );
            pla.setLogicActionId( logicActionId );

            String debugTraceContents = lbbMain.addSnippetToModel( "br:debugtrace" );

            String actionSnippetContents = getActionSnippetContents();

            // An action number of 3 gives "aaa_3".
            String functionName = "aaa_" + pla.getActionNumber();

            model
                    .with( "functionName", functionName )
                    .with( "childLevelNo", this.nextLevelNo )
                    .with( "functionNo", lbbMain.getCurrentActionNumber() )
                    .with( "logicActionSubType", logicActionInstance.getString( "logicActionSubType" ) )
                    .with( "processedLogicExpressions", processedLogicExpressions )
                    .with( "docSourceName", pla.getDocSourceName() )
                    .with( "tableSchema", pla.getTableSchema() )
                    .with( "actionSnippet", actionSnippetContents )
                    .with( "debugTrace", debugTraceContents )
                    .with( "logicBlockName", lbbMain.getLogicBlockName() )
                    .with( "bdmName", lbbMain.getTableSchemaName() )
                    .with( "bdmname", lbbMain.getTableSchemaName().toLowerCase() )
                    .with( "complexExpression", logicActionInstance.getString( "complexExpression" ) );

            // Create set of all DSN names contained in the logic expressions
            HashSet<String> uniqueDSNs = new HashSet<>();
            // Every non-blank compare-to name is collected, including "lbdriver" and the action's
            // own DSN; duplicates collapse and the list order is undefined.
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
            // Child paths are processed even when parsing threw, before the exception propagates.
            processTrueFalsePaths( this.nextLevelNo, lbbMain.getCurrentActionNumber() );
        }

        // These model entries are added only after a successful parse.
        model.with( "processedLogicActions", lbbMain.getProcessedLogicActions() );
        model.with( "exitLoopExists", lbbMain.isExitLoopExists() );

        // The model reference is reassigned to whatever the builder returns.
        model = lbbMain.addAdditionalDebugErrorInfo( model, this.logicActionInstance, this.pla );
        // Rendering replaces pla only when source generation is enabled.
        if ( generateJavaSourceCode )
            pla = lbbMain.renderSnippets( pla, model, "br:base_action" );
    }
}
