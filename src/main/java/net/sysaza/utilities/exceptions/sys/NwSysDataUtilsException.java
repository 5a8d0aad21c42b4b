package net.sysaza.utilities.exceptions.sys;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A document could not be mapped to an object, or an object to a document.
 */
public class NwSysDataUtilsException extends NwException {
  private static final long serialVersionUID = 1L;

  public enum ErrorCode implements ErrorCodeBase {
    /** {0}: the class that could not be created or filled. */
    DOCUMENT_TO_OBJECT_FAILED("NWSDU-00001"),
    /** {0}: the class that could not be written. */
    OBJECT_TO_DOCUMENT_FAILED("NWSDU-00002"),
    /** {0}: the document key, {1}: the class whose field cannot take its value. */
    INVALID_FIELD_VALUE("NWSDU-00003");

    private final String value;

    ErrorCode(@NonNull String value) {
      this.value = value;
    }

    @Override
    public @NonNull String getResourceBundleKey() {
      return value;
    }

    @Override
    public @NonNull String getErrorType() {
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

    @Override
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      return ErrorLogSeverity.ERROR;
    }
  }

  public NwSysDataUtilsException(ErrorCode errorCode, @Nullable String... args) {
    super(errorCode, args);
  }

  public NwSysDataUtilsException(Throwable cause, ErrorCode errorCode, @Nullable String... args) {
    super(cause, true, errorCode, args);
  }
}
