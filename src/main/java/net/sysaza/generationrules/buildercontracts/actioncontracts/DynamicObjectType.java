/*
 * Two-valued object kind whose text form is the constant name in uppercase. enumValueOf maps text
 * back case-insensitively: new gives NEW, while null or unknown text gives null.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

public enum DynamicObjectType {
    NEW,
    EXISTING;

    /**
     * The names are already uppercase, so the keys are exactly NEW and EXISTING. Lookups still
     * work because enumValueOf uppercases its input.
     */
    final static Map<String, DynamicObjectType> ENUM_MAP =
            Arrays.stream(DynamicObjectType.values())
                    .collect(Collectors.toMap(t -> t.name().toUpperCase(), t -> t));

    @NwDataEnumValueFrom
    public String enumValueFrom() {
        return this.name().toUpperCase();
    }

    @NwDataEnumValueOf
    public static DynamicObjectType enumValueOf(String s) {
        if (s == null) {
            return null;
        }
        return ENUM_MAP.get(s.toUpperCase());
    }
}
