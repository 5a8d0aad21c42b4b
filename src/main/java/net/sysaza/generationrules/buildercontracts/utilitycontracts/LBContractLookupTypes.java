/*
 * Names the two lookup kinds, written out as the lowercase constant name. enumValueOf lowercases
 * its input before searching a map keyed by those names, so "Single" or "MULTIPLE" match, while
 * null, empty or unknown text yields null.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;

public enum LBContractLookupTypes {

    SINGLE,
    MULTIPLE;

    private static final Map<String, LBContractLookupTypes> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(LBContractLookupTypes::enumValueFrom, dt -> dt));


    @NwDataEnumValueFrom
    public final String enumValueFrom() {
        return name().toLowerCase();
    }

    @NwDataEnumValueOf
    public static LBContractLookupTypes enumValueOf(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        return ENUM_MAP.get(s.toLowerCase());
    }

}
