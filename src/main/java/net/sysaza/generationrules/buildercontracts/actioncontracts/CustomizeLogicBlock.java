/*
 * Describes a customization block. It holds an id, inputs that grant read or write access to named
 * DSNs and variables, and the nested actions of its true path, which calledActions exposes. Each
 * permission map exists in two forms: a raw BSON Document annotated with the docSources or
 * variables key, and a typed map from name to access modifier. postDeserialize builds the typed
 * maps from the raw Documents after reading. preSerialize rebuilds the raw Documents from the
 * typed maps before writing. So the typed maps are only usable after the first hook, and the raw
 * ones only reflect edits after the second.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataPostDeserialization;
import net.sysaza.utilities.data.NwDataPreSerialization;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CustomizeLogicBlock extends LBActionContractBase implements ContainsNestedActions {
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "customizeId", description = "A key to uniquely identify this customization block.")
    String customizeId;

    @NwDataField(key = "customizeInputs")
    CustomizeInputs customizeInputs;

    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the 'true' path.")
    List<NestedLogicAction> logicInstanceTrue;

    /**
     * Returns the field's list object itself, which holds only the true path. This action declares
     * no other branch.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return logicInstanceTrue;
    }

    @NwDataEnabled
    public static final class CustomizeInputs {

        @NwDataField(key = "docSources", description = "A map of DSNs to their read/write permissions.")
        @SuppressWarnings("unused")
        // Used by the reflector to deserialize
        private Document docSourcesPermissionsRaw;
        /**
         * Typed view of docSourcesPermissionsRaw, filled in by postDeserialize.
         */
        Map<String, CustomizeAccessModifiers> docSourcesPermissions;

        @NwDataField(key = "variables", description = "A map of variables to their read/write permissions.")
        @SuppressWarnings("unused")
        // Used by the reflector to deserialize
        private Document variablesPermissionsRaw;
        /**
         * Typed view of variablesPermissionsRaw, filled in by postDeserialize.
         */
        Map<String, CustomizeAccessModifiers> variablesPermissions;

        /**
         * Access level per name. Its lowercase text form is the value matched when reading the raw
         * Documents.
         */
        public enum CustomizeAccessModifiers {
            READ_ONLY("readonly"),
            READ_WRITE("readwrite");

            private final String value;
            /**
             * Lookup from text form to constant, built once from values(). Collectors.toMap would
             * throw if two constants shared a text value.
             */
            private static final Map<String, CustomizeAccessModifiers> ENUM_MAP = Arrays.stream(values())
                    .collect(Collectors.toMap(cam -> cam.value, cam -> cam));

            CustomizeAccessModifiers(String value) {
                this.value = value;
            }

            @NwDataEnumValueFrom
            public String enumValueFrom() {
                return value;
            }

            /**
             * Lowercases before the lookup, so READONLY or ReadOnly both give READ_ONLY. A null
             * input gives null, and text matching neither value also gets null from the map.
             */
            @NwDataEnumValueOf
            public static CustomizeAccessModifiers enumValueOf(String s) {
                if (s == null) {
                    return null;
                }
                return ENUM_MAP.get(s.toLowerCase());
            }
        }

        /**
         * Drops entries whose value is null or an empty string before mapping. For example, {a:
         * readwrite, b: ""} yields only a -> READ_WRITE. Each value is cast to String, so a
         * non-string value throws ClassCastException.
         */
        @NwDataPostDeserialization
        public void postDeserialize() {
            docSourcesPermissions = docSourcesPermissionsRaw.entrySet().stream()
                    .filter(e -> !StringUtils.isEmpty((String)e.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> CustomizeAccessModifiers.enumValueOf((String) e.getValue())));

            variablesPermissions = variablesPermissionsRaw.entrySet().stream()
                    .filter(e -> !StringUtils.isEmpty((String)e.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> CustomizeAccessModifiers.enumValueOf((String) e.getValue())));
        }

        /**
         * Copies each typed map into a new Document whose values are the enum constants. This
         * replaces the raw Documents left over from deserialization.
         */
        @NwDataPreSerialization
        public void preSerialize() {
            docSourcesPermissionsRaw = new Document(docSourcesPermissions.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

            variablesPermissionsRaw = new Document(variablesPermissions.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
        }
    }
}
