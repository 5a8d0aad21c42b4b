/*
 * Base contract for a string operation, selected by its StringOperation key. The supplier maps
 * FIND, TRIM, SLICE, SPLIT and REPLACE to their subclasses. It falls back to this class, which
 * reads no fields, for LENGTH, TO_UPPER, TO_LOWER, an unknown value or a missing key.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class StringOperations implements ReadsFieldsFromDSNs {

  @NwDataField(key = "StringOperation")
  StringOperationType operation;

  @NwDataImplementationClassSupplier
  public static Class<? extends StringOperations> supplyImplementationClass(Document doc) {
    final String rawType = doc.getString("StringOperation");
    final StringOperationType type = StringOperationType.enumValueOf(rawType);
    // An unrecognised value such as "reverse" yields the base class instead of an exception,
    // unlike the business-event and module-settings suppliers.
    if (type == null) return StringOperations.class;
    switch (type) {
      case FIND:
        return Find.class;
      case TRIM:
        return Trim.class;
      case SLICE:
        return Slice.class;
      case SPLIT:
        return Split.class;
      case REPLACE:
        return Replace.class;
      default:
        return StringOperations.class;
    }
  }

  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    return Collections.emptyMap();
  }

}
