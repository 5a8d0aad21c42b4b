/*
 * Names the target of a UI action: the app, what kind of item is targeted and which item, plus the
 * part and detail app concerned for header/detail apps. Fields are tied to data keys by their
 * annotations, or copied from UIActionVariableContractBuilder by a protected generic constructor
 * that subclass builders can also use. Two nested enums convert between their constants and
 * exact-case text. dataItemsMentioned reports the item and subfield names the action refers to.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>
 *     Describes the target of a UI action such as DisableField: the app, the field/row/page,
 *     and, for header/detail apps, which part is meant.
 * </p>
 */
@NwDataEnabled
public class UIActionVariableContract implements MentionsDataItems {

    /**
     * The kind of item the action targets. Unlike the top-level enums, lookup here matches case
     * exactly: "DataItem" resolves, but "dataitem" gives null.
     */
    public enum DataType {

        DATA_ITEM("DataItem"),
        TEXT("Text");

        private final String value;

        /**
         * Keyed by the exact stored text with no lowercasing, so a match must have the same case.
         */
        private static final Map<String, DataType> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(t -> t.value, t -> t));

        DataType(String value) {
            this.value = value;
        }

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return value;
        }

        @NwDataEnumValueOf
        public static DataType enumValueOf(String s) {
            return ENUM_MAP.get(s);
        }
    }

    /**
     * Which half of a header/detail app is meant. Lookup matches only "Header" and "Detail" with
     * their exact case.
     */
    public enum ApplicationSubType {

        HEADER("Header"),
        DETAIL("Detail");

        private final String value;

        private static final Map<String, ApplicationSubType> ENUM_MAP = Arrays.stream(values())
                .collect(Collectors.toMap(t -> t.value, t -> t));

        ApplicationSubType(String value) {
            this.value = value;
        }

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return value;
        }

        @NwDataEnumValueOf
        public static ApplicationSubType enumValueOf(String s) {
            return ENUM_MAP.get(s);
        }

    }

    @NwDataField(
            key = "DocSourceName",
            altKey = "ApplicationName",
            description = "The name of the app where we're disabling. The alt key is legacy and persists for backwards compatibility."
    )
    final String applicationName;

    @NwDataField(
            key = "ValueType",
            description = "What we're disabling."
    )
    final String valueType;

    @NwDataField(
            key = "Value",
            description = "The name of the field/row/page that we're disabling."
    )
    final String value;

    @NwDataField(
            key = "ValueSubType",
            description = "When an app is HD, the user must specify if they're disabling in the Header or the Detail. That is done via this field."
    )
    final ApplicationSubType subType;

    @NwDataField(
            key = "DetailApplicationName",
            description = "When the subtype is Detail, the user must specify which detail app they're referring to. That's done here."
    )
    final String detailApplicationName;

    @NwDataField(
            key = "uiHintType",
            description = "The hint type. i.e. DisableField/EnableLayout/ReadonlyCompositeStep. Currently only set for composites."
    )
    final String uiHintType;

    @NwDataField(
            key = "DataType",
            description = "the data type to hide/show/enable/disable"
    )
    final DataType dataType;

    @NwDataField(
            key = "SubField",
            description = "the name of the subfield when the datatype is SchemaList"
    )
    final String subField;


    /**
     * Every field starts null. The fields are final and have no setters, so the builder
     * constructor is the other way to fill them.
     */
    public UIActionVariableContract() {
        applicationName = null;
        valueType = null;
        value = null;
        subType = null;
        detailApplicationName = null;
        uiHintType = null;
        dataType = null;
        subField = null;
    }


    /**
     * Collects value and subField, skipping nulls. Value "Status" with subField "Code" gives
     * {Status, Code}, and a value alone gives just that name. When both are null it returns the
     * shared immutable empty set, otherwise a new HashSet, so callers cannot count on being able
     * to modify the result.
     */
    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        if (value == null && subField == null) {
            return Collections.emptySet();
        }
        Set<String> dataItems = new HashSet<>();
        Optional.ofNullable(value).ifPresent(dataItems::add);
        Optional.ofNullable(subField).ifPresent(dataItems::add);
        return dataItems;
    }

    /**
     * Generic over the builder type, so a subclass of the builder can be passed in. It copies each
     * field directly, so the builder and the built object stay independent afterwards.
     */
    protected <B extends UIActionVariableContractBuilder> UIActionVariableContract(B b) {
        this.applicationName = b.applicationName;
        this.valueType = b.valueType;
        this.value = b.value;
        this.subType = b.subType;
        this.detailApplicationName = b.detailApplicationName;
        this.uiHintType = b.uiHintType;
        this.dataType = b.dataType;
        this.subField = b.subField;
    }


    /**
     * Fields are package-visible rather than private, so the constructor above reads them
     * directly. Setters chain by returning the builder, and build performs no checks.
     */
    public static class UIActionVariableContractBuilder {

        String applicationName;
        String valueType;
        String value;
        ApplicationSubType subType;
        String detailApplicationName;
        String uiHintType;
        DataType dataType;
        String subField;


        public UIActionVariableContract build() {
            return new UIActionVariableContract(this);
        }

        public UIActionVariableContractBuilder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public UIActionVariableContractBuilder setValueType(String valueType) {
            this.valueType = valueType;
            return this;
        }

        public UIActionVariableContractBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public UIActionVariableContractBuilder setSubType(ApplicationSubType subType) {
            this.subType = subType;
            return this;
        }

        public UIActionVariableContractBuilder setDetailApplicationName(String detailApplicationName) {
            this.detailApplicationName = detailApplicationName;
            return this;
        }

        public UIActionVariableContractBuilder setUIHintType(String uiHintType) {
            this.uiHintType = uiHintType;
            return this;
        }

        public UIActionVariableContractBuilder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public UIActionVariableContractBuilder setSubField(String subField) {
            this.subField = subField;
            return this;
        }
    }
}
