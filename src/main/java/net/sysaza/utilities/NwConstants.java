package net.sysaza.utilities;

import java.util.Locale;

/**
 * Constants shared across the utilities.
 */
public final class NwConstants {
  /** Locale of logged and untranslated messages. */
  public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

  private NwConstants() {
  }
}
