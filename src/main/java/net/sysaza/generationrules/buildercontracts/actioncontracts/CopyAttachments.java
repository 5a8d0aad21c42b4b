/*
 * Action naming a source and a destination DSN for copying attachments; it reports the nwId field
 * as read on each named DSN. Visitors reach it through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CopyAttachments extends LBActionContractBase implements ReadsFieldsFromDSNs {

    @NwDataField(key = "inputDocSourceName", description = "Copy attachments from DSN")
    String fromDocSourceName;

    @NwDataField(key = "DocSourceName", description = "Copy attachments to DSN")
    String toDocSourceName;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        final Map<String, Set<String>> fromUsage =
                StringUtils.isEmpty(fromDocSourceName) ? Collections.emptyMap() :
                        Map.of(fromDocSourceName, Set.of("nwId"));
        final Map<String, Set<String>> toUsage =
                StringUtils.isEmpty(toDocSourceName) ? Collections.emptyMap() :
                        Map.of(toDocSourceName, Set.of("nwId"));
        return LBInterfaceUtils.combineFieldUsageMaps(fromUsage, toUsage);
    }
}
