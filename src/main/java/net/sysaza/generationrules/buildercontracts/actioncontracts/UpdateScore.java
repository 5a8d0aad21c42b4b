/*
 * Describes an action that changes a score by pairing the score enumeration to touch with an add,
 * remove or set operation. Both enums convert to and from strings through their annotated
 * enumValueFrom and enumValueOf methods, each backed by a lookup map built once from all
 * constants.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class UpdateScore
    extends LBActionContractBase
{
    @NwDataField(key = "scoreEnumerationName")
    ScoreEnumerationName scoreEnumerationName;
    @NwDataField(key = "updateScoreOperation")
    UpdateScoreOperation updateScoreOperation;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public enum ScoreEnumerationName {
        HARD_LIGHT("hardLight"), HARD_HEAVY("hardHeavy"), MEDIUM_LIGHT("mediumLight"), SOFT_LIGHT("softLight");

        private final String value;

        /**
         * Built in the enum's static initialiser, which runs after the constants exist, so
         * values() is complete. Keys are the camel-case strings, so "hardHeavy" maps to
         * HARD_HEAVY.
         */
        private final static Map<String, ScoreEnumerationName> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(ScoreEnumerationName::enumValueFrom, n -> n));

        ScoreEnumerationName(final String value) {
            this.value = value;
        }

        /**
         * Null gives null, and any unlisted string, such as "HARD_HEAVY", also gives null because
         * Map.get finds no key.
         */
        @NwDataEnumValueOf
        public static ScoreEnumerationName enumValueOf(final String s) {
            if (s == null) {
                return null;
            }
            return ENUM_MAP.get(s);
        }

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return value;
        }
    }

    public enum UpdateScoreOperation {
        ADD, REMOVE, SET;

        private final static Map<String, UpdateScoreOperation> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(UpdateScoreOperation::enumValueFrom, n -> n));

        @NwDataEnumValueOf
        public static UpdateScoreOperation enumValueOf(final String s) {
            if (s == null) {
                return null;
            }
            return ENUM_MAP.get(s);
        }

        /**
         * Lower-cases the constant name, so SET becomes "set"; enumValueOf therefore accepts "set"
         * but returns null for "SET".
         */
        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return name().toLowerCase();
        }
    }
}
