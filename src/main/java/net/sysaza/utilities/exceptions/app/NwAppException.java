/*
 * Gives the application's exceptions one common type under NwException: each protected constructor
 * hands its error code and message arguments, with a cause when given, to the matching NwException
 * constructor.
 */
package net.sysaza.utilities.exceptions.app;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.NwException;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Base of the application's checked exceptions.
 */
public class NwAppException extends NwException {
  private static final long serialVersionUID = 1L;

  protected NwAppException(ErrorCodeBase errorCode, @Nullable String... args) {
    super(errorCode, args);
  }

  protected NwAppException(Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
    super(cause, errorCode, args);
  }

  /**
   * displayCausedBy is passed to NwException as it is; that class decides what the flag changes.
   */
  protected NwAppException(Throwable cause, boolean displayCausedBy, ErrorCodeBase errorCode,
      @Nullable String... args) {
    super(cause, displayCausedBy, errorCode, args);
  }
}
