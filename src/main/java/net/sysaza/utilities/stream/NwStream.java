package net.sysaza.utilities.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A small sequential stream whose lambdas may throw checked exceptions, which the stream passes on
 * to its caller. Elements are handled in order, and the first exception stops the rest.
 *
 * @param <T> the element type
 */
public final class NwStream<T> {
  private final Collection<T> elements;

  private NwStream(Collection<T> elements) {
    this.elements = elements;
  }

  /**
   * A stream over the elements of the collection, in its iteration order.
   */
  public static <T> NwStream<T> of(Collection<T> elements) {
    return new NwStream<>(elements);
  }

  /**
   * The elements that match the predicate. The predicate runs now, once per element in order.
   */
  public <E extends Exception> NwStream<T> filter(ThrowingPredicate<? super T, E> predicate) throws E {
    final List<T> matches = new ArrayList<>();
    for (T element : elements) {
      if (predicate.test(element)) {
        matches.add(element);
      }
    }
    return new NwStream<>(matches);
  }

  /**
   * Gives each element to the action, in order.
   */
  public <E extends Exception> void forEach(ThrowingConsumer<? super T, E> action) throws E {
    for (T element : elements) {
      action.accept(element);
    }
  }

  /**
   * A predicate that may throw E.
   */
  @FunctionalInterface
  public interface ThrowingPredicate<T, E extends Exception> {
    boolean test(T t) throws E;
  }

  /**
   * A consumer that may throw E.
   */
  @FunctionalInterface
  public interface ThrowingConsumer<T, E extends Exception> {
    void accept(T t) throws E;
  }
}
