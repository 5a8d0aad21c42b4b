package net.sysaza.utilities;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Reads messages from the .properties resource bundles on the class path.
 */
public final class NwMessageUtils {
  private static final ResourceBundle.Control NO_FALLBACK =
      ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

  private NwMessageUtils() {
  }

  /**
   * The message under the key, else under the key without spaces in lower case, its MessageFormat
   * placeholders filled with the arguments. A missing bundle or key gives the key followed by the
   * arguments; a null key gives null.
   */
  public static String getLocalizedMessage(@Nullable Locale locale, String bundleName, @Nullable String key,
      @Nullable String... args) {
    if (key == null) {
      return null;
    }
    final String[] safeArgs = args == null ? new String[0] : args;
    try {
      final ResourceBundle bundle =
          ResourceBundle.getBundle(bundleName, locale == null ? NwConstants.DEFAULT_LOCALE : locale, NO_FALLBACK);
      final String normalisedKey = StringUtils.deleteWhitespace(key).toLowerCase(Locale.ROOT);
      final String text = bundle.containsKey(key) ? bundle.getString(key)
          : bundle.containsKey(normalisedKey) ? bundle.getString(normalisedKey) : null;
      if (text != null) {
        return safeArgs.length == 0 ? text : new MessageFormat(text, bundle.getLocale()).format(safeArgs);
      }
    } catch (MissingResourceException ex) {
      // Falls through to the key itself
    }
    return safeArgs.length == 0 ? key : key + " " + Arrays.toString(safeArgs);
  }
}
