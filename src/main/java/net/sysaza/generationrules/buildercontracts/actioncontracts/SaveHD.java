/*
 * Describes an action that saves HD data, either as a full HD structure or through header and
 * detail temp tables, and exposes its created DSN, table and structure name through getters. Only
 * the two temp-table DSN names are reported through UsesFullDSNs; the created DSN and the schema
 * fields are left out of that report.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class SaveHD extends LBActionContractBase implements UsesFullDSNs {
    @NwDataField(key = "DocSourceName", description = "The doc source name created by this action")
    String docSourceName;
    @NwDataField(key = "logicSchema", description = "The HD table")
    String table;
    @NwDataField(key = "HDHeaderTableSchema", description = "name of the header table")
    String headerTableSchema;
    /**
     * Typed as Object and marked unknownType because, per its description, it arrives either as
     * one string or as an array of strings; nothing in this class reads it.
     */
    @NwDataField(key = "HDDetailTableSchema", description = "name of the detail table. Pre-multi-detail, this was the HD's one detail table. This property comes up either as a string or as an array of strings with one or more values in it.", unknownType = true)
    Object detailTableSchema;
    @NwDataField(key = "HDStructureName", description = "If we're inserting a full HD structure, this is the name of the HD structure.")
    String hdStructureName;
    @NwDataField(key = "HeaderDocSourceName", description = "For when we're inserting via temp tables. This is the name of the header temp table.")
    String headerDocSourceName;
    @NwDataField(key = "DetailDocSourceName", description = "For when we're inserting via temp tables. This is the name of the detail temp table.")
    String detailDocSourceName;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public String getTable() {
        return table;
    }

    public String getHdStructureName() {
        return hdStructureName;
    }

    /**
     * Drops null and empty names before collecting. For example, header "hdrTmp" with a null
     * detail gives {hdrTmp}, and equal header and detail names collapse to one entry.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        return Arrays.stream(new String[]{headerDocSourceName, detailDocSourceName})
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());
    }
}
