/*
 * An exception whose eight error codes each map to a resource bundle key and an optional severity.
 * The constructors take a chosen code, optional message arguments and optionally a cause, and pass
 * all of them to the parent generation exception. The enum's getters supply the key, a severity
 * that falls back to the class default, and this class's simple name as the type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQHDException extends NwAppLBGenerationException {

  /**
   * Fallback severity for codes built without one, which covers all eight constants here.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("LBG_ADQHDE-00000", null),
    MISSING_DSN("LBG_ADQHDE-00001"),
    DSN_SPACES("LBG_ADQHDE-00002"),
    MISSING_TBL_SCHEMA("LBG_ADQHDE-00003"),
    SORT_NOT_SUPPORTED("LBG_ADQHDE-00004"),
    MISSING_SORT("LBG_ADQHDE-00005"),
    /**
     * Its key is LBG_ADQHDE-00006; the key strings are distinct within this enum, although the
     * suffixes repeat those of other exception classes under a different prefix.
     */
    NO_DISPOSITIONS_IF_CURRENT_ROW("LBG_ADQHDE-00006"),
    DISPOSITION_LIST_EMPTY("LBG_ADQHDE-00007");

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    ErrorCode(final @NonNull String value) {
      this.value = value;
    }

    ErrorCode(
      final @NonNull String value,
      final @Nullable ErrorLogSeverity errorLogSeverity) {

      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {

      return value;
    }

    public @Nullable ErrorLogSeverity getErrorLogSeverity() {

      // An explicit null, as DEFAULT passes, and an omitted severity both reach this branch and
      // yield INFO.
      return errorLogSeverity == null ? NwAppLBADQHDException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // For SORT_NOT_SUPPORTED the chain is constant, then ErrorCode, then NwAppLBADQHDException,
      // whose simple name is returned.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADQHDException(
    final NwAppLBADQHDException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  /**
   * The cause, annotated non-null, goes to the parent together with the code and any message
   * arguments.
   */
  public NwAppLBADQHDException(
    final @NonNull Throwable t,
    final NwAppLBADQHDException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
