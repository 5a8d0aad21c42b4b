/*
 * Serves as the shared base for logic-block action exceptions and also supplies its own large set
 * of generic action error codes. Each ErrorCode pairs a key string with an optional severity, and
 * codes left without one report the INFO default declared here. The constructors take any
 * ErrorCodeBase rather than this enum alone, so subclasses can pass their own nested ErrorCode
 * enums through. Those codes go to NwAppLBGenerationException along with optional message
 * arguments and, in the second form, a cause.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionLeafException extends NwAppLBGenerationException {
	/**
	 * Subclasses declare a static field with the same name, which hides this one, so each enum's
	 * getter names the class whose default it means.
	 */
	protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

	public enum ErrorCode implements ErrorCodeBase {
		DEFAULT("LBALE-00000", null),
		INVALID_BOOL("LBALE-00001"),
		VAR_MISSING_DATATYPE("LBALE-00002"),
		INVALID_VAR_OUTPUT("LBALE-00003"),
		OUTPUT_VAR_MISSING_DATATYPE("LBALE-00004"),
		DSN_MISSING_TBL_REF("LBALE-00005"),
		NULL_INPUT("LBALE-00006"),
		INPUT_VAR_SIZE("LBALE-00007"),
		LII_MISSING_FIELD_TYPE("LBALE-00008"),
		LII_MISSING_DSN("LBALE-00009"),
		INVALID_LII_VAR_NAME("LBALE-00010"),
		MISSING_LOGIC_SCHEMA("LBALE-00011"),
		MISSING_HEADER_DSN("LBALE-00012"),
		MISSING_DETAIL_DSN("LBALE-00013"),
		HEADER_MISSING_DSN_INFO("LBALE-00014"),
		DETAIL_MISSING_DSN_INFO("LBALE-00015"),
		DSN_MISSING_SCHEMA("LBALE-00016"),
		DSN_NOT_IN_DSR("LBALE-00017"),
		MISSING_PARENT_DSN("LBALE-00019"),
		MISSING_PARENT_FIELD("LBALE-00020"),
		MISSING_MSG_DETAILS("LBALE-00021"),
		MISSING_STR_OP("LBALE-00022"),
		INVALID_SLICE("LBALE-00023"),
		INVALID_SPLIT("LBALE-00024"),
		INVALID_REPLACE("LBALE-00025"),
		INVALID_FIND("LBALE-00026"),
		MISSING_TEXT_MANIPULATION_INPUT("LBALE-00027"),
		INVALID_TRIM("LBALE-00028"),
		MISSING_SNIPPET_KEY("LBALE-00029"),
		/**
		 * Codes given ErrorLogSeverity.ERROR, like this one, override the INFO default; every code
		 * in the list without a second argument reports INFO.
		 */
		INVALID_DATETIME_DECOMP_OUTPUT("LBALE-00031", ErrorLogSeverity.ERROR),
		INVALID_DATETIME_DECOMP_INPUT_DATE_TIME("LBALE-00032", ErrorLogSeverity.ERROR),
		INVALID_DATETIME_DECOMP_INPUT_TIME_ZONE("LBALE-00033"),
		INVALID_DATETIME_COMP_OUTPUT("LBALE-00034", ErrorLogSeverity.ERROR),
		INVALID_DATETIME_COMP_INPUT("LBALE-00035", ErrorLogSeverity.ERROR),
		INVALID_SIZE_OF_DATETIME_OUTPUTS("LBALE-00036"),
		MISSING_DATE_INPUT("LBALE-00037"),
		LII_MISSING_VALUE_TYPE("LBALE-00038"),
		MISSING_SEVERITY("LBALE-00040"),
		FA_MISSINGOUTPUTS("LBALE-00041"),
		FA_MISSING_DI("LBALE-00042"),
		FA_MISSING_DSN("LBALE-00043"),
		FA_CANNOT_FIND_TABLE("LBALE-00044"),
		FA_INCORRECT_DATATYPE("LBALE-00045"),
		FA_INCORRECTFORMAT_DATATYPE("LBALE-00046"),
		FA_INCORRECTNO_OUTPUTS("LBALE-00047"),
		NUMBER_PARSE_ERROR("LBALE-00048"),
		ACTION_ID_NULL("LBALE-00049"),
		WRITE_READ_ONLY("LBALE-00050"),
		MISSING_MODULE_SETTINGS_TYPE("LBALE-00051"),
		INVALID_MODULE_SETTINGS_TYPE("LBALE-00053", ErrorLogSeverity.ERROR),
		INVALID_INPUT_DEFINITION_DATA_TYPE("LBALE-00054"),
		INVALID_INPUT_DEFINITION_SIZE("LBALE-00055"),
		MISSING_DOC_SOURCE_NAME("LBALE-00056"),
		MISSING_TABLE_SCHEMA("LBALE-00057"),
		UPDATING_TEMP_HD_STRUCTURE("LBALE-00058"),
		CANNOT_SET_MULTISELECT_TO_NUMBER("LBALE-00059"),
		CANNOT_SET_NUMBER_TO_MULTISELECT("LBALE-00060"),
		ENTRY_MODE_FIELD_IS_READ_ONLY("LBALE-00061"),
		MISSING_INPUT("LBALE-00062"),
		MISSING_OUTPUT("LBALE-00063"),
		DUPLICATE_TEMP_TABLE_NAME("LBALE-00064"),
		NULL_DATETIME_INPUT("LBALE-00065"),
		NULL_DATETIME_OUTPUT("LBALE-00066"),
		TABLE_MISSING_FIELD("LBALE-00067"),
		FIELD_MISSING_TABLE("LBALE-00068"),
		INCOMPLETE_FIELD_MAPPING("LBALE-00069"),
		INVALID_TRANSLATABLE_TEXT_ASSIGNMENT("LBALE-00070"),
		MISSING_TRANSLATABLE_TEXT_LANGUAGE("LBALE-00071"),
		INVALID_TRANSLATABLE_TEXT_LANGUAGE_TYPE("LBALE-00072"),
		INVALID_TRANSLATABLE_TEXT_ACTION("LBALE-00073"),
		INVALID_DATE_TIME_COERCION("LBALE-00074"),
		ASSIGNMENT_MISSING_TIME_ZONE("LBALE-00075"),
		INVALID_TIME_ZONE_TYPE("LBALE-00076"),
		;

		/**
		 * Key text returned by getResourceBundleKey, fixed per constant at construction.
		 */
		private String value;
		/**
		 * Stays null unless the two-argument constructor is used with a non-null severity; null
		 * means use the class default.
		 */
		private ErrorLogSeverity errorLogSeverity;

		ErrorCode(@NonNull String value) {
			this.value = value;
		}

		ErrorCode(@NonNull String value, @Nullable ErrorLogSeverity errorLogSeverity) {
			this.value = value;
			this.errorLogSeverity = errorLogSeverity;
		}

		public @NonNull String getResourceBundleKey() {
			return value;
		}

		public @Nullable ErrorLogSeverity getErrorLogSeverity() {
			// Returns the per-code severity when set, else the class default; for example
			// INVALID_SIZE_OF_DATETIME_OUTPUTS yields INFO while INVALID_DATETIME_COMP_INPUT
			// yields ERROR.
			return errorLogSeverity == null ? NwAppLBActionLeafException.errorLogSeverity : errorLogSeverity;
		}

		@Override
		public @NonNull String getErrorType() {
			// The first getDeclaringClass gives the ErrorCode enum type and the second the class
			// it is nested in, so every code here yields "NwAppLBActionLeafException". The
			// subclasses repeat this, so their codes yield their own class names.
			return getDeclaringClass().getDeclaringClass().getSimpleName();
		}
	}

	public NwAppLBActionLeafException(ErrorCodeBase errorCodeBase, @Nullable String... args) {
		super(errorCodeBase, args);
	}

	public NwAppLBActionLeafException(@NonNull Throwable cause, ErrorCodeBase errorCodeBase, @Nullable String... args) {
		super(cause, errorCodeBase, args);
	}
}
