package net.sysaza.utilities.exceptions;

import java.util.Locale;

import net.sysaza.utilities.NwMessageUtils;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Message and logging helpers shared by NwException and NwRuntimeException.
 */
public final class NwExceptionUtils {
  private NwExceptionUtils() {
  }

  /**
   * The message under the key in the bundle, its placeholders filled with the arguments. A missing
   * bundle or key gives the key followed by the arguments.
   */
  public static String getLocalizedErrorMessage(@Nullable Locale locale, String bundleName, String key,
      @Nullable String... args) {
    return NwMessageUtils.getLocalizedMessage(locale, bundleName, key, args);
  }

  /**
   * The text of an exception: the code's message, followed by the cause's text when the cause is to
   * be shown.
   */
  static String translate(@Nullable ErrorCodeBase errorCode, String[] args, @Nullable Throwable cause,
      boolean displayCausedBy, @Nullable Locale locale) {
    String causeText = null;
    if (cause instanceof NwException) {
      causeText = ((NwException) cause).getTranslatedMessage(locale);
    } else if (cause instanceof NwRuntimeException) {
      causeText = ((NwRuntimeException) cause).getTranslatedMessage(locale);
    } else if (cause != null) {
      causeText = cause.toString();
    }
    if (errorCode == null) {
      return causeText;
    }
    final String text = errorCode.getErrorMessage(locale, args);
    return displayCausedBy && causeText != null ? text + " Caused by: " + causeText : text;
  }

  static String[] copyArgs(@Nullable String[] args) {
    return args == null ? new String[0] : args.clone();
  }
}
