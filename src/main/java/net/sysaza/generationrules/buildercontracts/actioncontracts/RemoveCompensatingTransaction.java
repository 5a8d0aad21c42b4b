/*
 * Describes a remove-compensating-transaction action for the visitor-based generator and reports
 * the one DSN field it reads: the nwId field of the DSN it names.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class RemoveCompensatingTransaction extends LBActionContractBase implements ReadsFieldsFromDSNs {
    @NwDataField(key = "DocSourceName")
    String docSourceName;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return StringUtils.isEmpty(docSourceName) ?
                Collections.emptyMap() :
                Map.of(docSourceName, Set.of("nwId"));
    }
}
