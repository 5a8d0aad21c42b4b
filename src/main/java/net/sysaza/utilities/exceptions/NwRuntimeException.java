/*
 * Unchecked counterpart of NwException: keeps an error code and its own copy of the message
 * arguments, and builds its text through NwExceptionUtils.translate in the requested locale;
 * NwException.checkException copies the code and arguments when it wraps one.
 */
package net.sysaza.utilities.exceptions;

import java.util.Locale;

import net.sysaza.utilities.NwConstants;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Unchecked base exception, carrying an error code and the arguments of its message as NwException
 * does.
 */
public class NwRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final ErrorCodeBase errorCode;
  private final String[] originalArgs;

  protected NwRuntimeException(ErrorCodeBase errorCode, @Nullable String... args) {
    this.errorCode = errorCode;
    // A null argument array becomes an empty one, so the stored arguments are never null.
    this.originalArgs = NwExceptionUtils.copyArgs(args);
  }

  protected NwRuntimeException(Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
    super(cause);
    this.errorCode = errorCode;
    this.originalArgs = NwExceptionUtils.copyArgs(args);
  }

  public ErrorCodeBase getErrorCode() {
    return errorCode;
  }

  public String[] getOriginalArgs() {
    // A clone, so callers cannot change the arguments the message is built from.
    return originalArgs.clone();
  }

  public String getTranslatedMessage(@Nullable Locale locale) {
    // Passing false means the cause's text is never appended to the code's message.
    return NwExceptionUtils.translate(errorCode, originalArgs, getCause(), false, locale);
  }

  @Override
  public String getMessage() {
    return getTranslatedMessage(NwConstants.DEFAULT_LOCALE);
  }
}
