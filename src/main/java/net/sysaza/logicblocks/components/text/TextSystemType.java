package net.sysaza.logicblocks.components.text;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the type of a text system building block. Examples include the user language, the tenant language or the user namespace.
 */
public enum TextSystemType {

	/**
	 * A system building block that represents the language of the current user.
	 */
	USER_LANGUAGE("userlanguage"),

	/**
	 * A system building block that represents the language of the current tenant.
	 */
	TENANT_LANGUAGE("tenantlanguage"),

	/**
	 * A system building block that represents the user directory ID.
	 */
	USER_DIRECTORY_ID("userdirectoryid"),

	/**
	 * A system building block that represents the name of the current user.
	 */
	USER_NAME("username"),

	/**
	 * A system building block that represents the organizational unit of the current user.
	 */
	OLD_USER_ORG_UNIT_ID("userorgunitid"),

	/**
	 * A system building block that represents the organizational unit of the current user at transactional level.
	 */
	TRANSACTIONAL_USER_ORG_UNIT_ID("nwsvuserorgunitid"),

	/**
	 * A system building block that represents the default organizational unit of the current user.
	 */
	DEFAULT_USER_ORG_UNIT_ID("nwsvdefaultuserorgunitid"),

	/**
	 * A system building block that represents the organizational unit of the current user at override level.
	 */
	OVERRIDE_USER_ORG_UNIT_ID("nwsvoverrideuserorgunitid"),

	/**
	 * A system building block that represents the company of the current user at transactional level.
	 */
	TRANSACTIONAL_USER_COMPANY_ID("nwsvusercompanyid"),

	/**
	 * A system building block that represents the default company of the current user.
	 */
	DEFAULT_USER_COMPANY_ID("nwsvdefaultusercompanyid"),

	/**
	 * A system building block that represents the company of the current user at override level.
	 */
	OVERRIDE_USER_COMPANY_ID("nwsvoverrideusercompanyid"),

	/**
	 * A system building block that represents the time zone of the current tenant.
	 */
	TENANT_TIME_ZONE("tenanttimezone"),

	/**
	 * A system building block that represents the namespace of the current user.
	 */
	NAMESPACE("namespace");

	/**
	 * Built once when the class loads. The enum constants already exist at that point, so values()
	 * is complete. Keys are lower-cased type strings. toMap throws on a duplicate key, so two
	 * constants whose type strings differ only in case would make class initialization fail.
	 */
	private static final Map<String, TextSystemType> ENUM_MAP = Arrays.stream(TextSystemType.values())
			.collect(Collectors.toMap(e -> e.getType().toLowerCase(), e -> e));

	private final String type;

	/**
	 * Constructor for the {@code TextSystemType} enum.
	 *
	 * @param type The type of the text system building block.
	 */
	TextSystemType(final String type) {
		this.type = type;
	}

	/**
	 * Gets the type of the text system building block.
	 *
	 * @return the type of the text system building block.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Gets the {@code TextSystemType} that corresponds to a specific string value.
	 *
	 * @param typeString the type string to get the {@code TextSystemType} from.
	 * @return the {@code TextSystemType} when found; {@code null} when not found.
	 */
	public static @Nullable TextSystemType getTypeName(@Nullable final String typeString) {
		// A null argument returns null before toLowerCase is reached. Locale.ROOT keeps the lookup
		// from depending on the default locale. For example, "UserLanguage" becomes "userlanguage"
		// and maps to USER_LANGUAGE. The constant name does not work as a key:
		// OLD_USER_ORG_UNIT_ID is found only through "userorgunitid".
		return typeString == null ? null
				: TextSystemType.ENUM_MAP.get(typeString.toLowerCase(Locale.ROOT));
	}
}
