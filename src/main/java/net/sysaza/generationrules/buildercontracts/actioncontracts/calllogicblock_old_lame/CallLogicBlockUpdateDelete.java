/*
 * Holds the per-call details of an old LB call: the mode, an HD-only passNate flag and the static
 * LB name. getV2 in the base class reads the mode and the name from the first entry of its list.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame;

import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class CallLogicBlockUpdateDelete {
    public CallLogicBlockUpdateDelete() { }

    @NwDataField(key = "LogicBlockMode")
    LogicBlockUtilities.LogicBlockMode logicBlockMode;

    /**
     * Only the name is set from the builder, so the mode stays null and passNate stays false.
     */
    private CallLogicBlockUpdateDelete(CallLogicBlockUpdateDeleteBuilder b) {
        logicBlockName = b.logicBlockName;
    }

    @NwDataField(key = "passNate", description = "Only applicable when calling an HD LB.")
    Boolean passNate = false;

    @NwDataField(key = "callingThisLogicBlock",
                 description = "When this is a static LB call, this is the name of the LB we're calling.")
    String logicBlockName;

    public LogicBlockUtilities.LogicBlockMode getLogicBlockMode() {
        return logicBlockMode;
    }

    public String getLogicBlockName() {
        return logicBlockName;
    }

    public static class CallLogicBlockUpdateDeleteBuilder {
        String logicBlockName;

        public CallLogicBlockUpdateDeleteBuilder setLogicBlockName(String logicBlockName) {
            this.logicBlockName = logicBlockName;
            return this;
        }

        public CallLogicBlockUpdateDelete build() {
            return new CallLogicBlockUpdateDelete(this);
        }
    }
}
