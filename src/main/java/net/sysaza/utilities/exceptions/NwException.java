package net.sysaza.utilities.exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.sysaza.utilities.NwConstants;
import net.sysaza.utilities.NwServerLogger;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Checked base exception: an error code, the arguments of its message, and the formatted error
 * messages collected along the way.
 */
public class NwException extends Exception {
  private static final long serialVersionUID = 1L;

  private final @Nullable ErrorCodeBase errorCode;
  private final String[] originalArgs;
  private final boolean displayCausedBy;
  private final List<FormattedErrorMessage> formattedErrorMessages = new ArrayList<>();

  protected NwException(ErrorCodeBase errorCode, @Nullable String... args) {
    this(null, false, errorCode, args);
  }

  protected NwException(Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
    this(cause, false, errorCode, args);
  }

  protected NwException(@Nullable Throwable cause, boolean displayCausedBy, @Nullable ErrorCodeBase errorCode,
      @Nullable String... args) {
    super(cause);
    this.errorCode = errorCode;
    this.originalArgs = NwExceptionUtils.copyArgs(args);
    this.displayCausedBy = displayCausedBy;
  }

  /**
   * The exception itself when it is an NwException; else an NwException that wraps it, carrying the
   * code and arguments of an NwRuntimeException and no code otherwise.
   */
  public static NwException checkException(Exception ex) {
    if (ex instanceof NwException) {
      return (NwException) ex;
    }
    if (ex instanceof NwRuntimeException) {
      final NwRuntimeException rex = (NwRuntimeException) ex;
      return new NwException(ex, false, rex.getErrorCode(), rex.getOriginalArgs());
    }
    return new NwException(ex, false, null);
  }

  public @Nullable ErrorCodeBase getErrorCode() {
    return errorCode;
  }

  public String[] getOriginalArgs() {
    return originalArgs.clone();
  }

  public String getTranslatedMessage(@Nullable Locale locale) {
    return NwExceptionUtils.translate(errorCode, originalArgs, getCause(), displayCausedBy, locale);
  }

  @Override
  public String getMessage() {
    return getTranslatedMessage(NwConstants.DEFAULT_LOCALE);
  }

  public void addFormattedErrorMessage(FormattedErrorMessage formattedErrorMessage) {
    formattedErrorMessages.add(formattedErrorMessage);
  }

  public List<FormattedErrorMessage> getFormattedErrorMessages() {
    return Collections.unmodifiableList(formattedErrorMessages);
  }

  /**
   * Logs the message at the code's severity (INFO when it has none) and returns this exception.
   */
  public NwException writeToLog() {
    NwServerLogger.log(errorCode == null ? null : errorCode.getErrorLogSeverity(), this::getMessage, this);
    return this;
  }
}
