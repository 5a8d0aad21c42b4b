package net.sysaza.utilities.exceptions;

import java.util.Locale;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Implemented by every error code enum. The message text of a code lives in the resource bundle
 * named after its error type in lower case, under its resource bundle key.
 */
public interface ErrorCodeBase {
  @NonNull String getResourceBundleKey();

  @NonNull String getErrorType();

  @Nullable ErrorLogSeverity getErrorLogSeverity();

  /**
   * The code's message in the given locale (the default locale when null), its placeholders filled
   * with the arguments in order.
   */
  default String getErrorMessage(@Nullable Locale locale, @Nullable String... args) {
    return NwExceptionUtils.getLocalizedErrorMessage(locale, getErrorType().toLowerCase(Locale.ROOT),
        getResourceBundleKey(), args);
  }
}
