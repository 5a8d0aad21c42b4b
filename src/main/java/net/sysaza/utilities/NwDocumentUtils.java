package net.sysaza.utilities;

import java.util.Collections;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Typed access to values read from BSON documents.
 */
public final class NwDocumentUtils {
  private NwDocumentUtils() {
  }

  /**
   * The list itself, typed: no copy is made, so changes through the result change the list in
   * the document. Null elements are kept. A null value gives an empty list.
   *
   * @throws ClassCastException if the value is not a list or holds an element that is neither
   *     null nor of the type
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> safeTypeList(@Nullable Object value, Class<T> type) {
    if (value == null) {
      return Collections.emptyList();
    }
    final List<?> list = (List<?>) value;
    for (Object element : list) {
      if (element != null && !type.isInstance(element)) {
        throw new ClassCastException(
            "List element of " + element.getClass().getName() + " is not a " + type.getName());
      }
    }
    return (List<T>) list;
  }
}
