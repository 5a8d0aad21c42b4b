package net.sysaza.utilities;

import java.util.function.Supplier;
import java.util.logging.Logger;

import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Static logging facade over java.util.logging. A context level set for the current thread is the
 * threshold below which that thread's messages are dropped.
 */
public final class NwServerLogger {
  private static final Logger LOGGER = Logger.getLogger("net.sysaza");
  private static final ThreadLocal<NwLevel> CONTEXT_LEVEL = new ThreadLocal<>();

  private NwServerLogger() {
  }

  /**
   * The name of the current thread's context level, or null when none is set.
   */
  public static @Nullable String getContextLevel() {
    final NwLevel level = CONTEXT_LEVEL.get();
    return level == null ? null : level.name();
  }

  public static void setContextLevel(NwLevel level) {
    CONTEXT_LEVEL.set(level);
  }

  public static void error(String message) {
    log(NwLevel.ERROR, () -> message, null);
  }

  public static void error(String message, Throwable thrown) {
    log(NwLevel.ERROR, () -> message, thrown);
  }

  public static void error(Supplier<String> message, Throwable thrown) {
    log(NwLevel.ERROR, message, thrown);
  }

  public static void info(Supplier<String> message) {
    log(NwLevel.INFO, message, null);
  }

  public static void trace(Supplier<String> message) {
    log(NwLevel.TRACE, message, null);
  }

  /**
   * Logs at the level of an error code's severity; a null severity logs at INFO.
   */
  public static void log(@Nullable ErrorLogSeverity severity, Supplier<String> message, Throwable thrown) {
    log(severity == null ? NwLevel.INFO : NwLevel.valueOf(severity.name()), message, thrown);
  }

  private static void log(NwLevel level, Supplier<String> message, @Nullable Throwable thrown) {
    final NwLevel contextLevel = CONTEXT_LEVEL.get();
    if (contextLevel != null && level.compareTo(contextLevel) > 0) {
      return;
    }
    if (thrown == null) {
      LOGGER.log(level.getLevel(), message);
    } else {
      LOGGER.log(level.getLevel(), thrown, message);
    }
  }
}
