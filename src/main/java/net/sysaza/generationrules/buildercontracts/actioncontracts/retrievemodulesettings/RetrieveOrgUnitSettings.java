/*
 * Org-unit variant of module-settings retrieval, chosen by the parent's supplier when the type is
 * orgUnit. It adds the input variables that supply the org unit and reports the fields those
 * variables read. Note that the stored key is logicInstanceInputs, not the field's name.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.retrievemodulesettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class RetrieveOrgUnitSettings extends RetrieveModuleSettings implements ReadsFieldsFromDSNs {

  @NwDataField(key = "logicInstanceInputs", description = "Singleton list providing the org unit that we're looking for.")
  List<LogicBlockActionVariableContract> orgUnitInput;

  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(orgUnitInput);
  }
}
