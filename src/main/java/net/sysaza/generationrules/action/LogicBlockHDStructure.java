/*
 * Describes a header-detail structure by name, combined table schema name, header table schema
 * name, optional detail table schema name and optional type. Callers fill a Builder and call
 * build, which runs all validation in the private constructor and throws
 * NwAppLBGenerationException on the first problem. A built object therefore always has a name that
 * passed validation and non-empty table schema and header names. Only the detail schema can be
 * changed after building.
 */
package net.sysaza.generationrules.action;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException.ErrorCode;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class LogicBlockHDStructure {

    private String hdStructureName;
    private String hdTableSchemaName;
    private String headerTableSchemaName;
    private String detailTableSchemaName;
    private HDStructureType hdStructureType;

    public enum HDStructureType {
        NEW,
        EXISTING,
        TEMP;

        /**
         * Maps each constant's exact name to the constant, filled once when the enum class
         * initialises.
         */
        private static final Map<String, HDStructureType> ENUM_MAP;

        static {
            ENUM_MAP = Arrays
                    .stream(values())
                    .collect(Collectors.toMap(
                            Enum::name,
                            t -> t));
        }

        @NwDataEnumValueOf
        public static HDStructureType enumValueOf(String s) {
            // Upper-cases the input before lookup, so temp and Temp both give TEMP. An unknown
            // name gives null, and a null argument throws NullPointerException.
            return ENUM_MAP.get(s.toUpperCase());
        }

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            return name();
        }

    }

    /**
     * Checks run in a fixed order: name present, name accepted by
     * LogicBlockUtilities.validLogicBlockDSNName, table schema name, header schema name, then
     * type. The first failure throws. A missing or empty type leaves hdStructureType null, and an
     * empty detail name leaves that field null.
     */
    private LogicBlockHDStructure(@NonNull Builder builder) throws NwAppLBGenerationException {
        if (StringUtils.isNotEmpty(builder.hdStructureName)) {
            validateHDStructureName(builder.hdStructureName);
            this.hdStructureName = builder.hdStructureName;

            if (StringUtils.isNotEmpty(builder.hdTableSchemaName)) {
                this.hdTableSchemaName = builder.hdTableSchemaName;
            } else {
                throw new NwAppLBGenerationException(ErrorCode.MISSING_HD_TABLE_SCHEMA_NAME, hdStructureName);
            }

            if (StringUtils.isNotEmpty(builder.headerTableSchemaName)) {
                this.headerTableSchemaName = builder.headerTableSchemaName;
            } else {
                throw new NwAppLBGenerationException(ErrorCode.MISSING_HEADER_TABLE_SCHEMA_NAME, hdStructureName);
            }

            if (StringUtils.isNotEmpty(builder.hdStructureType)) {
                String hdStructureTypeString = StringUtils.upperCase(builder.hdStructureType);
                try {
                    // Uses the built-in valueOf rather than enumValueOf, so an unknown type throws
                    // IllegalArgumentException, which is rethrown as INVALID_HD_STRUCTURE_TYPE.
                    // For example, existing becomes EXISTING and succeeds, while archived fails.
                    this.hdStructureType = HDStructureType.valueOf(hdStructureTypeString);
                } catch (IllegalArgumentException ex) {
                    throw new NwAppLBGenerationException(ex,
                            ErrorCode.INVALID_HD_STRUCTURE_TYPE, hdStructureName);
                }
            }

            if (StringUtils.isNotEmpty(builder.detailTableSchemaName)) {
                this.detailTableSchemaName = builder.detailTableSchemaName;
            }

        } else {
            throw new NwAppLBGenerationException(ErrorCode.MISSING_HD_STRUCTURE_NAME);
        }
    }

    public @Nullable
    HDStructureType getHdStructureType() {
        return hdStructureType;
    }

    public @NonNull
    String getHdStructureName() {
        return hdStructureName;
    }

    public @NonNull
    String getHdTableSchemaName() {
        return hdTableSchemaName;
    }

    public @NonNull
    String getHeaderTableSchemaName() {
        return headerTableSchemaName;
    }

    public @Nullable
    String getDetailTableSchemaName() {
        return detailTableSchemaName;
    }

    /**
     * Not validated, so it can set the detail schema to null or empty after build.
     */
    public void setDetailTableSchema(String hdDetailTableSchema) {
        this.detailTableSchemaName = hdDetailTableSchema;
    }

    private static void validateHDStructureName(String hdStructureName) throws NwAppLBGenerationException {
        // A null name is skipped here; the constructor calls this only after checking that the
        // name is non-empty.
        if (hdStructureName != null) {
            if (!LogicBlockUtilities.validLogicBlockDSNName(hdStructureName)) {
                throw new NwAppLBGenerationException(ErrorCode.INVALID_HD_STRUCTURE_NAME, hdStructureName);
            }
        }
    }

    public static class Builder {

        private String hdStructureName;
        private String hdTableSchemaName;
        private String headerTableSchemaName;
        private String hdStructureType;
        private String detailTableSchemaName;

        public Builder(@NonNull String hdStructureName, @NonNull String hdTableSchemaName, @NonNull String headerTableSchemaName) {
            this.hdStructureName = hdStructureName;
            this.hdTableSchemaName = hdTableSchemaName;
            this.headerTableSchemaName = headerTableSchemaName;
        }

        public @NonNull
        Builder setHdStructureType(@NonNull String hdStructureType) {
            this.hdStructureType = hdStructureType;
            return this;
        }

        public @NonNull
        Builder setDetailTableSchemaName(@NonNull String detailTableSchemaName) {
            this.detailTableSchemaName = detailTableSchemaName;
            return this;
        }

        /**
         * Each call builds a new object and repeats all validation.
         */
        public @NonNull
        LogicBlockHDStructure build() throws NwAppLBGenerationException {
            return new LogicBlockHDStructure(this);
        }

    }
}
