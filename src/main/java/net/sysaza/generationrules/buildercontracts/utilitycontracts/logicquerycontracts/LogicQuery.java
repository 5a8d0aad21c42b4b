/*
 * Base of the query parts: it carries a QueryType and chooses which subclass a BSON document
 * should become. supplyImplementationClass reads the document's QueryType text and resolves it
 * through the case-insensitive QueryType lookup. It picks Limit for limits, and Sort for either
 * sort direction or for a missing or unknown type.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBADQException;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

@NwDataEnabled
public class LogicQuery {

    @NwDataField(key = "QueryType")
    QueryType queryType;

    public QueryType getQueryType() {
        return queryType;
    }

    @NwDataImplementationClassSupplier
    public static Class<? extends LogicQuery> supplyImplementationClass(Document doc) throws NwAppLBADQException {
        // Document.getString throws ClassCastException when the value is present but is not a
        // string.
        String rawType = doc.getString("QueryType");
        QueryType type = QueryType.enumValueOf(rawType);

        // Set a default.
        if (type == null) {
            return Sort.class;
        }

        // A constant without its own case reaches the default and yields plain LogicQuery.
        switch (type) {
            case LIMIT:
                return Limit.class;
            case SORTA:
            case SORTD:
                return Sort.class;
            default:
                return LogicQuery.class;
        }
    }

    public enum QueryType {
        SORTA,
        SORTD,
        LIMIT;

        @NwDataEnumValueOf
        public static QueryType enumValueOf(String s) {
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            return ENUM_MAP.get(s.toLowerCase());
        }

        /**
         * Keys are lower-cased names, so toMap would throw during class setup if two constants
         * differed only in case. Lookups lower-case their input, so "SortD" finds SORTD.
         */
        private static final Map<String, QueryType> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(QueryType::enumValueFrom, t -> t));

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return this.name().toLowerCase();
        }
    }
}
