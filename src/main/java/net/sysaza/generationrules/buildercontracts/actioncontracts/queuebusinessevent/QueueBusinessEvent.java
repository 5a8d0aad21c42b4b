/*
 * Contract for the action that queues a named business event, holding the mappings that fill its
 * payload and the variables that make up a sequential execution key. Its reporting methods gather
 * results from these nested contracts. Fields read come from both the mappings and the key
 * variables, merged into one map. DSNs come only from the mappings, and mentioned data items are
 * the names of the mappings whose shape is DataItem. accept hands the action to the visitor's
 * overload for this type.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.businessevents.PayloadEntryType;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class QueueBusinessEvent extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs,
                                                                        MentionsDataItems {

  /**
   * The name of the business event to queue.
   */
  @NwDataField(key = "eventName")
  String eventName;

  /**
   * Store the sequential execution key in this variable
   */
  @NwDataField(key = "sequentialExecutionKey")
  List<LogicBlockActionVariableContract> sequentialExecutionKey;

  /**
   * The mappings for the data items and tables in the LogicInstance into the BusinessEvent.
   */
  @NwDataField(key = "businessEventMappings")
  List<BusinessEventMappingsContract> businessEventMappings;

  @Override
  public <T> T accept(ActionVisitor<T> visitor) {
    return visitor.visit(this);
  }

  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    // Each collection goes through the shared helper that collects its elements' field usage, and
    // the two per-collection maps are then merged into one result.
    return LBInterfaceUtils.combineFieldUsageMaps(
        ReadsFieldsFromDSNs.getFieldsUsedFromCollection(businessEventMappings),
        ReadsFieldsFromDSNs.getFieldsUsedFromCollection(sequentialExecutionKey)
    );
  }

  @Override
  public @NonNull Set<String> dsnsUsed() {
    return UsesFullDSNs.getDSNsUsedFromCollection(businessEventMappings);
  }

  @Override
  public @NonNull Set<String> dataItemsMentioned() {
    // A null mapping list becomes an empty stream, giving an empty set. Only mappingShape is
    // checked, not the runtime subclass, and because the result is a set, two DataItem mappings
    // with the same name count once.
    return Optional.ofNullable(businessEventMappings)
        .stream()
        .flatMap(Collection::stream)
        .filter(mapping -> mapping.mappingShape == PayloadEntryType.DataItem)
        .map(mapping -> mapping.mappingName)
        .collect(Collectors.toSet());
  }
}
