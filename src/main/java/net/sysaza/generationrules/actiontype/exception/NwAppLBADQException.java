/*
 * An exception for the query generation step, with a set of twenty-seven error codes, each pairing
 * a resource bundle key with an optional severity. Its constructors accept any ErrorCodeBase,
 * which lets NwAppLBADQDistinctException pass its own codes up through this class to the parent
 * generation exception. Severity falls back to a class-level INFO, and the error type comes from
 * the code's enclosing class, not from the exception instance.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQException extends NwAppLBGenerationException {

  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  /**
   * None of the twenty-seven constants supplies a severity, so all resolve to INFO. Keys share the
   * LBG_ADQE prefix with numeric suffixes in three groups, from 00000 to 00011, from 00100 to
   * 00111, and from 00150 to 00152.
   */
  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("LBG_ADQE-00000", null),
    MISSING_DSN("LBG_ADQE-00001"),
    DSN_SPACES("LBG_ADQE-00002"),
    MISSING_TBL_SCHEMA("LBG_ADQE-00003"),
    WF_TYPE_MISMATCH("LBG_ADQE-00004"),
    VALUE_SUBTYPE_NOTSUPPORTED("LBG_ADQE-00005"),
    MISSING_DISTINCT_FIELDS("LBG_ADQE-00006"),
    SORT_ON_DISTINCT("LBG_ADQE-00007"),
    NO_FILTER_FOR_DELETED_DISPOSITION("LBG_ADQE-00008"),
    DISPOSITION_LIST_EMPTY("LBG_ADQE-00009"),
    WORKFLOW_REQUIRED_IN_LHS("LBG_ADQE-00010"),
    NO_SORT_FOR_DELETED_DISPOSITION("LBG_ADQE-00011"),
    MISSING_QUERY_TYPE("LBG_ADQE-00100"),
    INVALID_CURRENCY_DATA_SUBTYPE("LBG_ADQE-00101"),
    MISSING_SORT_SUBTYPE_ON_COMPOSITE("LBG_ADQE-00102"),
    MISSING_SORT_FIELD("LBG_ADQE-00103"),
    /**
     * DUPLICATE_SORT and DUPLICATE_LIMIT are separate constants with distinct keys, ending in
     * 00104 and 00105.
     */
    DUPLICATE_SORT("LBG_ADQE-00104"),
    DUPLICATE_LIMIT("LBG_ADQE-00105"),
    MISSING_LIMIT_VALUE("LBG_ADQE-00106"),
    INVALID_LIMIT_VALUE("LBG_ADQE-00107"),
    EMPTY_SORT("LBG_ADQE-00108"),
    LIMIT_TOO_BIG("LBG_ADQE-00109"),
    LIMIT_CANNOT_BE_ZERO("LBG_ADQE-00110"),
    INVALID_QUERY_TYPE("LBG_ADQE-00111"),
    OVERLAPPING_EMPTY_ROLLUP("LBG_ADQE-00150"),
    OVERLAPPING_EXPRESSION("LBG_ADQE-00151"),
    MISSING_CUBE_NAME("LBG_ADQE-00152");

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

      // The fallback names NwAppLBADQException explicitly, so it reads this class's constant and
      // not the field of the same name declared in the subclass.
      return errorLogSeverity == null ? NwAppLBADQException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // A code from this enum reports NwAppLBADQException, while a
      // NwAppLBADQDistinctException.ErrorCode passed through these constructors still reports its
      // own enclosing class, because the type is computed from the code's enum.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Typed as ErrorCodeBase rather than this enum, so any implementing code may be passed; the
   * subclass constructors rely on this when forwarding their codes.
   */
  public NwAppLBADQException(
    final ErrorCodeBase errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADQException(
    final @NonNull Throwable t,
    final ErrorCodeBase errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
