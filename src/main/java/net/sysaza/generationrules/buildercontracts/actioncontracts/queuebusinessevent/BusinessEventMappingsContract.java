/*
 * Base record for one entry in a queued business event's payload, naming a table or data item and
 * giving its shape. When a document is read, supplyImplementationClass looks at the mappingShape
 * string and picks TableMapping or DataItemMapping as the concrete class. It rejects any value
 * that is not a PayloadEntryType constant name. The base reports no fields read and no DSNs used,
 * so each subclass overrides whichever of those it contributes.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.businessevents.PayloadEntryType;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionQueueBusinessEventException;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.apache.commons.lang3.EnumUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class BusinessEventMappingsContract implements ReadsFieldsFromDSNs, UsesFullDSNs {

  /**
   * The name of the table or data item that is to be mapped into the payload.
   */
  @NwDataField(key = "mappingName")
  String mappingName;

  /**
   * Either Table or DataItem.
   */
  @NwDataField(key = "mappingShape")
  PayloadEntryType mappingShape;

  /**
   * If the table or data item is in a logicBlockInstance, is it required or optional?
   */
  @NwDataField(key = "required")
  boolean required = false;

  @NwDataImplementationClassSupplier
  public static Class<? extends BusinessEventMappingsContract> supplyImplementationClass(Document doc)
      throws NwAppLBActionQueueBusinessEventException {
    // A missing key makes getString return null, and isValidEnum returns false for null, so an
    // absent shape takes the same exception path as a misspelt one.
    final String mappingShape = doc.getString("mappingShape");
    if (!EnumUtils.isValidEnum(PayloadEntryType.class, mappingShape))
      throw new NwAppLBActionQueueBusinessEventException(
          NwAppLBActionQueueBusinessEventException.ErrorCode.INVALID_MAPPING_SHAPE,
          Arrays.toString(PayloadEntryType.values()),
          mappingShape
      );
    // valueOf cannot throw here because the name was checked above; the check is case-sensitive,
    // so "Table" passes while "table" is rejected.
    final PayloadEntryType type = PayloadEntryType.valueOf(mappingShape);
    switch (type) {
      case Table:
        return TableMapping.class;
      case DataItem:
        return DataItemMapping.class;
      // Reached only for a PayloadEntryType constant other than Table and DataItem; the message
      // then lists just the two shapes this switch accepts.
      default:
        throw new NwAppLBActionQueueBusinessEventException(
            NwAppLBActionQueueBusinessEventException.ErrorCode.INVALID_MAPPING_SHAPE,
            List.of(PayloadEntryType.Table, PayloadEntryType.DataItem).toString(),
            type.name()
        );
    }
  }

  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    return Collections.emptyMap();
  }

  @Override
  public @NonNull Set<String> dsnsUsed() {
    return Collections.emptySet();
  }
}
