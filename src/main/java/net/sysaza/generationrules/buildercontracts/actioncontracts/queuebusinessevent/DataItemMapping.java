package net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * DataItem-shaped mapping. It contributes field reads through its source variable, never DSNs.
 */
@NwDataEnabled
public class DataItemMapping extends BusinessEventMappingsContract {

  /**
   * The dataItem, dataItemGroup, or tableColumn that will provide the value for the mappingName
   * DataItem in the business event. If empty, take the value of the mappingName DataItem (which
   * must also be an input to this LogicBlock).
   */
  @NwDataField(key = "dataItemFrom")
  LogicBlockActionVariableContract dataItemFrom;

  /**
   * With no dataItemFrom, the value comes from the mappingName DataItem itself, so no DSN field is
   * read.
   */
  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    return (dataItemFrom == null) ? Collections.emptyMap() : dataItemFrom.fieldsRead();
  }
}
