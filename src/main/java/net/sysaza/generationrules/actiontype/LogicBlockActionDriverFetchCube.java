package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Logic Block compatibility class for cube fetch action.
 */
public class LogicBlockActionDriverFetchCube extends LogicBlockActionDriverQuery{
    //  FETCH CUBE RELATED CODE

    /**
     * Main constructor for fetch cube.
     * <p>
     * It creates a plain query logic action driver action and
     * passes the received values.
     *
     * @param lbbMain Main class for the LogicBlock Builder.
     * @param levelNo Nesting level for the action.
     * @param seqNo Sequence number for the action.
     * @param parentActionNumber Parent's action number.
     * @param trueFalsePath Action is on true or false path.
     * @param logicActionInstance Logic action definition from the logic configuration document.
     *
     * @throws NwException Wrapped
     */
    public LogicBlockActionDriverFetchCube(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                           int parentActionNumber,
                                           boolean trueFalsePath,
                                           Document logicActionInstance) throws NwException{
        // The parent constructor runs first and its snippet key is then replaced, so the cube
        // fetch renders with the non-leaf query snippet.
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
        //  let's use the non leaf snippet
        lbSnippetKey = "br:nonleafquery";
    }

    @Override
    protected void parseLogicActionQuerySubclass(JtwigModel model) throws NwAppLBADQException {
        // A cube fetch needs logicSchema, and a missing one is reported as a missing cube name.
        if(logicActionInstance.getString("logicSchema") == null) {
            throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_CUBE_NAME);
        } else {
            //region EMPTY NUMERIC FIELD FOR CUBES
            List<String> empties = NwDocumentUtils.safeTypeList(logicActionInstance.get("empties"),
                                                                String.class);
            List<String> rollups = NwDocumentUtils.safeTypeList(logicActionInstance.get("rollUps"),
                                                                String.class);

            // A field cannot be both empty and rolled up. For example, empties [A,B] and rollups
            // [B,C] fail with "B". The copy leaves rollups untouched.
            List<String> overlap = new ArrayList<>(rollups);
            overlap.retainAll(empties);
            if (!overlap.isEmpty()) {
                throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.OVERLAPPING_EMPTY_ROLLUP,
                                              String.join(",", overlap));
            }

            // A regular expression on the cube's own source may not use a field listed in empties
            // or rollups. Expressions on other sources are not checked.
            for(LogicBlockQueryExpression expr: pla.getQueryExpressions()) {
                if (LogicBlockFetchExpressionType.REGULAR.equals(expr.getType())) {
                    LogicBlockRegularQueryExpression expression =
                            (LogicBlockRegularQueryExpression)expr;
                    if (StringUtils.equals(pla.getDocSourceName(),
                                           expression.getDocSourceName()) &&
                            (empties.contains(expression.getValue()) ||
                                    rollups.contains(expression.getValue()))) {
                        throw new NwAppLBADQException(
                                NwAppLBADQException.ErrorCode.OVERLAPPING_EXPRESSION,
                                expression.getValue());
                    }
                }
            }

            // isCube marks the model so the query snippet can render cube-specific parts.
            model.with("emptyFields", empties)
                 .with("rollupFields", rollups)
                 .with("isCube", true);
            //endregion
        }
    }

    @Override
    protected void storeDocScopeReference() throws NwAppLBGenerationException {
        // The source is registered as a cube with the first/last flag set. If the name is already
        // registered, the existing entry is kept and only its flag is set.
        LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(
                logicActionInstance.getString("TableSchema"), "cube", false,
                logicActionInstance.getString("DocSourceName"));
        tDocSourceName.setIsFirstLastExists(true);

        if (!lbbMain.getDocumentScopeReferences().containsKey(
                logicActionInstance.getString("DocSourceName"))) {
            lbbMain.getDocumentScopeReferences().
                    put(logicActionInstance.getString("DocSourceName"),
                        tDocSourceName);
        } else {
            lbbMain.getDocumentScopeReferences()
                    .get(logicActionInstance.getString("DocSourceName"))
                    .setIsFirstLastExists(true);
        }
    }
}
