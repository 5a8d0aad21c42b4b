package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public interface WritesFieldsToDSNs {
  /**
   * <p>
   * Determine the names of the fields that are written to the DSN(s).
   * </p>
   *
   * @return A {@link Map} containing each written DSN's name and the fields written to it.
   */
  @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsWrittenTo();

  /**
   * Mirrors ReadsFieldsFromDSNs, but calls fieldsWrittenTo directly, without the null-reader check
   * used there. Null input gives the immutable empty map. Empty input gives the mutable HashMap
   * seed.
   */
  static @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> getFieldsUsedFromCollection(
          @Nullable Collection<?> collectionOfFieldWriters) {
    if (collectionOfFieldWriters == null) {
      return Collections.emptyMap();
    }

    return LBInterfaceUtils.filterToInterfaceImplementors(WritesFieldsToDSNs.class, collectionOfFieldWriters).stream()
            .map(WritesFieldsToDSNs::fieldsWrittenTo)
            .reduce(new HashMap<>(), LBInterfaceUtils::combineFieldUsageMaps);
  }
}
