/*
 * Describes a rethrow-error action that names one DSN whose system fields go onto rethrown errors.
 * It reports that DSN with NwGenericObject's system field names as the fields it reads, and it is
 * dispatched through ActionVisitor.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class RethrowError
    extends LBActionContractBase
    implements ReadsFieldsFromDSNs
{
    @NwDataField(key = "DocSourceName", description = "All system fields from this DSN will be included on all error messages that this rethrows.")
    final String docSourceName;

    /**
     * The field is final, so the no-arg constructor must assign it. It starts as null, which makes
     * fieldsRead return an empty map because StringUtils.isEmpty treats null and "" alike.
     */
    public RethrowError() {
        this.docSourceName = null;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return StringUtils.isEmpty(docSourceName) ?
                Collections.emptyMap() :
                Map.of(docSourceName, NwGenericObject.getSystemFieldNames());
    }
}
