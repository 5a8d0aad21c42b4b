/*
 * Maps each assign action to its lowercase text form and back; the lookup map is built once from
 * values() when the enum is initialized.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;

public enum AssignAction {
	SET("set"),
	CLEAR("clear"),
	ADD("add"),
	REMOVE("remove");


	private final String value;
	AssignAction(String value) { this.value = value; }

	@NwDataEnumValueFrom
	public final String enumValueFrom() { return this.value; }

	private static final Map<String, AssignAction> ENUM_MAP = Arrays.stream(values())
			.collect(Collectors.toUnmodifiableMap(
					AssignAction::enumValueFrom,
					dt -> dt
			));

	@NwDataEnumValueOf
	public static AssignAction enumValueOf(final String s) {
		// Null or empty text gives null; other text is lowercased first, so "Add" finds ADD, while
		// unrecognized text such as "append" also gives null.
		return StringUtils.isEmpty(s)
				? null
				: ENUM_MAP.get(s.toLowerCase());
	}

}
