package net.sysaza.utilities;

import java.util.logging.Level;

/**
 * Log levels of NwServerLogger, each mapped to its java.util.logging level.
 */
public enum NwLevel {
  ERROR(Level.SEVERE),
  WARNING(Level.WARNING),
  INFO(Level.INFO),
  TRACE(Level.FINEST);

  private final Level level;

  NwLevel(Level level) {
    this.level = level;
  }

  Level getLevel() {
    return level;
  }
}
