/*
 * Carries a notify-user action whose only data is a list of input variables, and reports the DSN
 * fields those inputs read so that field-usage checks include this action.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Notifies a user; reads fields from its logic instance inputs.
 */
@NwDataEnabled
@SuppressWarnings("UnusedDeclaration") // all fields are deserialized from JSON
public class AddNotifyUser extends LBActionContractBase implements ReadsFieldsFromDSNs {

    /**
     * The field is not final and no constructor here sets it, so it stays null unless it is filled
     * in from data; fieldsRead passes it on unchanged.
     */
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> logicInstanceInputs;

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Delegates entirely to the shared helper, so the helper's handling of a null or empty
        // list decides the result here.
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInstanceInputs);
    }
}
