package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public interface UsesFullDSNs {
  /**
   * <p>
   * Determine the names of the Data Source Names (DSNs) called in the action.
   * </p>
   *
   * @return A {@link Set} of the full DSN names used.
   */
  @NonNull Set<@NonNull String> dsnsUsed();

  /**
   * A null collection gives the immutable empty set. An empty collection returns the mutable
   * HashSet seed. Non-empty input ends as combineDSNUsageSets' unmodifiable set.
   */
  static @NonNull Set<@NonNull String> getDSNsUsedFromCollection(@Nullable Collection<?> collectionOfDSNUsers) {
    if (collectionOfDSNUsers == null) {
      return Collections.emptySet();
    }

    return LBInterfaceUtils.filterToInterfaceImplementors(UsesFullDSNs.class, collectionOfDSNUsers).stream()
            .map(UsesFullDSNs::dsnsUsed)
            .reduce(new HashSet<>(), UsesFullDSNs::combineDSNUsageSets);
  }

  /**
   * Duplicates collapse, and null entries throw NullPointerException. Example: {"a","b"} and
   * {"b","c"} give {"a","b","c"}.
   */
  @SafeVarargs
  static @NonNull Set<@NonNull String> combineDSNUsageSets(@NonNull Set<@NonNull String> @NonNull ... dsnSets) {
    return Arrays.stream(dsnSets)
            .map(Collection::stream)
            .reduce(Stream.<@NonNull String>empty(), Stream::concat)
            .collect(Collectors.toUnmodifiableSet());
  }
}
