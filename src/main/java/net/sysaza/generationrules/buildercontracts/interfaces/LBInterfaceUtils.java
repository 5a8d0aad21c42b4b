/*
 * Static helpers for interface-based queries over logic block elements. They filter a mixed
 * collection down to the implementors of one interface. They also merge maps from data source name
 * to field names.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.NonNull;

public final class LBInterfaceUtils {
    private LBInterfaceUtils() {
    }

    /**
     * Each element must be non-null, since its runtime class is tested. The result is an
     * unmodifiable list.
     */
    public static <T> Collection<T> filterToInterfaceImplementors(@NonNull Class<T> interfaceClass, @NonNull Collection<?> objects) {
        return objects.stream()
                      .filter(o -> interfaceClass.isAssignableFrom(o.getClass()))
                      .map(interfaceClass::cast)
                      .toList();
    }

    public static @NonNull Map<String, Set<String>> combineFieldUsageMaps(@NonNull Map<String, Set<String>> fields1,
                                                                          @NonNull Map<String, Set<String>> fields2) {
        // Neither input is modified. Keys found only in fields1 keep their original set objects,
        // while every key in fields2 gets a new set.
        Map<String, Set<String>> fields = new HashMap<>(fields1);
        for (Map.Entry<String, Set<String>> entry : fields2.entrySet()) {
            String dsn = entry.getKey();
            // Shared keys are unioned, not replaced. For example, {A:{x}} and {A:{y}, B:{z}} give
            // {A:{x, y}, B:{z}}.
            if (fields.containsKey(dsn)) {
                Set<String> unionSet = new HashSet<>(fields.get(dsn));
                unionSet.addAll(entry.getValue());
                fields.put(dsn, unionSet);
            } else {
                fields.put(dsn, new HashSet<>(entry.getValue()));
            }
        }
        return fields;
    }

    @SafeVarargs
    public static @NonNull Map<String, Set<String>> combineFieldUsageMaps(@NonNull Map<String, Set<String>>... fieldMaps) {
        // The fold starts from an empty map, so calling this with no arguments returns an empty
        // map. A call with exactly two maps resolves to the fixed-arity overload instead.
        return Arrays.stream(fieldMaps).reduce(new HashMap<>(), LBInterfaceUtils::combineFieldUsageMaps);
    }
}
