package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public interface ReadsFieldsFromDSNs {
  /**
   * <p>
   * Determine the names of the fields read and the DSNs they are read from.
   * </p>
   *
   * @return A {@link Map} containing each read DSN's name and all the fields read from it in an action.
   */
  @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead();

  /**
   * A null collection gives the immutable empty map. An empty collection returns the fresh HashMap
   * reduce seed, which the caller can modify. Null readers become empty maps before merging.
   */
  static @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> getFieldsUsedFromCollection(
          @Nullable Collection<?> collectionOfFieldReaders) {
    if (collectionOfFieldReaders == null) {
      return Collections.emptyMap();
    }

    return LBInterfaceUtils.filterToInterfaceImplementors(ReadsFieldsFromDSNs.class, collectionOfFieldReaders).stream()
            .map(ReadsFieldsFromDSNs::getFieldsUsedFromNullable)
            .reduce(new HashMap<>(), LBInterfaceUtils::combineFieldUsageMaps);
  }

  /**
   * Returns the reader's own map as it is, with no copy made here.
   */
  static @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> getFieldsUsedFromNullable(
          @Nullable ReadsFieldsFromDSNs fieldReader) {
    if (fieldReader == null) {
      return Collections.emptyMap();
    }

    return fieldReader.fieldsRead();
  }
}
