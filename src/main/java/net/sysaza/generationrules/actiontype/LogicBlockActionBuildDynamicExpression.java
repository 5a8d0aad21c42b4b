/*
 * Checks a dynamic expression action and fills the Jtwig model with its lowercased type and its
 * name. A "new" expression must name a TableSchema and is registered in lbbMain's map of dynamic
 * expressions under the current action number. An "existing" expression must already be known. The
 * type is matched without regard to case. Only after these checks are the logic expressions
 * processed and stored on pla as query expressions.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockDynamicExpression;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionBuildDynamicExpressionException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionBuildDynamicExpression extends LogicBlockActionLeaf {


    LogicBlockActionBuildDynamicExpression(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,  int parentActionNumber,
                                          boolean trueFalsePath, Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {

        Objects.requireNonNull(logicActionInstance, "Logic Action Instance should never be null and is in the Build Dynamic Expression action.");
        //Get the dynamicExpressionType
        String dynamicExpressionType = logicActionInstance.getString("DynamicExpressionType");
        // isEmpty treats a missing type and an empty type alike.
        if(StringUtils.isEmpty(dynamicExpressionType)) {
            throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.MISSING_DYNAMIC_EXPRESSION_TYPE);
        }

        //Get the dynamicExpressionName
        String dynamicExpressionName = logicActionInstance.getString("DynamicExpressionName");
        if(StringUtils.isEmpty(dynamicExpressionName)) {
            throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.MISSING_DYNAMIC_EXPRESSION_NAME);
        }

        //Depending on the dynamic expression type, validate it
        switch(dynamicExpressionType.toLowerCase()) {
            // The switch uses the lowercased type, so "New" and "NEW" both reach this case.
            case "new":{
                    String dynamicExpressionTable = logicActionInstance.getString("TableSchema");
                    if(StringUtils.isEmpty(dynamicExpressionTable)) {
                        throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.MISSING_DYNAMIC_EXPRESSION_TABLE);
                    }

                    // The table is put into the model only on this path. An existing expression
                    // adds no table.
                    model.with("dynamicExpressionTable", dynamicExpressionTable);

                    //Add new dynamic expression to Main
                    addDynamicExpression(dynamicExpressionName, dynamicExpressionTable, lbbMain.getCurrentActionNumber());

                break;
            }


            // The name must already be known through containsDynamicExpression. Otherwise the
            // error reports the name that was requested.
            case "existing":
                //We need to make sure this dynamic expression exists.
                if(!containsDynamicExpression(dynamicExpressionName)) {
                    throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.INVALID_EXISTING_DYNAMIC_EXPRESSION,
                            dynamicExpressionName);
                }

                break;
            // Any other type, for example "copy", throws with the type exactly as it was supplied,
            // not lowercased.
            default:
                throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.INVALID_DYNAMIC_EXPRESSION_TYPE, dynamicExpressionType);
        }

        // The lowercased form is stored, so templates see "new" or "existing" whatever case the
        // input used.
        model.with("dynamicExpressionType" , dynamicExpressionType.toLowerCase());
        model.with("dynamicExpressionName" , dynamicExpressionName);

        // This runs after the switch, so query expressions are processed only for a valid type and
        // name.
        List<LogicBlockQueryExpression> processedLogicExpressions = processLogicExpression(model);
        pla.setQueryExpressions(processedLogicExpressions);
    }

    /**
     * Registers a new name in lbbMain's map. A name already present throws instead of being
     * overwritten. For example, "Orders" created at action 3 and declared new again at action 7
     * throws with "Orders" and "3".
     */
    private void addDynamicExpression(@NonNull String dynamicExpressionName, @NonNull String dynamicExpressionTable, int actionNumber) throws NwAppLBActionBuildDynamicExpressionException {
        Objects.requireNonNull(lbbMain, "Logic Block Builder Main should never be null and is when building a dynamic expression.");
        Objects.requireNonNull(dynamicExpressionName, "Dynamic Expression Name should never be null and is in when build a dynamic expression.");

        //Ensure that we don't already have the dynamic expression name already
        if(lbbMain.getDynamicExpressions().containsKey(dynamicExpressionName)) {
            LogicBlockDynamicExpression dynamicExpression = lbbMain.getDynamicExpressions().get(dynamicExpressionName);
            // This guards against a key that is present but mapped to null, which would otherwise
            // fail when the creating action number is read.
            Objects.requireNonNull(dynamicExpression, "Can't have a null dynamic expression when checking for existing dynamic expressions: " + dynamicExpressionName);
            throw new NwAppLBActionBuildDynamicExpressionException(NwAppLBActionBuildDynamicExpressionException.ErrorCode.DUPLICATE_NEW_DYNAMIC_EXPRESSION,
                    dynamicExpressionName, Integer.toString(dynamicExpression.getActionNumberCreatedOn()));
        }
        // The entry keeps the creating action number, and the duplicate message above reads it
        // back through getActionNumberCreatedOn.
        lbbMain.getDynamicExpressions().put(dynamicExpressionName,
                new LogicBlockDynamicExpression(dynamicExpressionName, dynamicExpressionTable, actionNumber));
    }
}
