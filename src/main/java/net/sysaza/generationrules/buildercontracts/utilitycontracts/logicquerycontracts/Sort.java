/*
 * Chooses the concrete sort class for a BSON document from its SortType text, and defines the sort
 * kinds. An empty, missing or unrecognised SortType leads to RegularSort, and so does the plain
 * SORT kind through the default branch.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

@NwDataEnabled
public class Sort extends LogicQuery {

    @NwDataImplementationClassSupplier
    public static Class<? extends Sort> supplyImplementationClass(Document doc) {
        String sortTypeString = doc.getString("SortType");
        // Matching ignores case: "Dynamic" gives DynamicSort and "udq" gives ReceivedSort.
        SortType sortType = SortType.enumValueOf(sortTypeString);

        if (sortType == null) {
            return RegularSort.class;
        }

        switch (sortType) {
            case DYNAMIC:
                return DynamicSort.class;
            case UDQ:
                return ReceivedSort.class;
            default:
                return RegularSort.class;
        }
    }

    public enum SortType {
        SORT,
        DYNAMIC,
        UDQ;

        @NwDataEnumValueOf
        public static SortType enumValueOf(String s) {
            // Returns null rather than throwing for empty or unknown text, and the caller treats
            // that as a regular sort.
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            return ENUM_MAP.get(s.toLowerCase());
        }

        /**
         * Built from enumValueFrom, so the lookup keys and the written form are the same
         * lower-case text.
         */
        private static final Map<String, SortType> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(SortType::enumValueFrom, t -> t));


        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return this.name().toLowerCase();
        }
    }
}
