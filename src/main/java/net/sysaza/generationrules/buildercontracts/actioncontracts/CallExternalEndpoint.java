/*
 * Holds the settings of an action that calls a configured external endpoint: the request source,
 * request and response table shapes, and the DSN built from the response, plus nested actions for
 * the success and failure paths. It dispatches to visitors through accept. calledActions combines
 * the nested actions of both paths. dsnsUsed lists the DSNs drawn from the request settings.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
@SuppressWarnings("NullAway.Init")
public class CallExternalEndpoint extends LBActionContractBase implements UsesFullDSNs, ContainsNestedActions {
    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "epCallConfig",
            description = "The name of the endpoint config we're calling.")
    String endpointConfigName = "";

    @NwDataField(key = "blnUseDriverDoc",
            description = "Whether or not to use the driver doc as the request body. Otherwise, a Temp Table must be used.")
    boolean blnUseDriverDoc = false;

    @NwDataField(key = "requestTableSchema",
            description = "The table shape of the request DSN.")
    String requestTableSchema;

    @NwDataField(key = "sourceDocSourceName",
            description = "The DSN which will serve as the request body.")
    String sourceDocSourceName;

    @NwDataField(key = "responseTableSchema",
            description = "The table shape of the response DSN.")
    String responseTableSchema = "none";

    @NwDataField(key = "DocSourceName",
            description = "The DSN created from the response.")
    String docSourceName = null;

    @NwDataField(key = "DocSourceType",
            description = "The DSN type of the response.")
    String docSourceType = "default";

    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the endpoint success path.")
    List<NestedLogicAction> logicInstanceTrue;

    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the endpoint failure path.")
    List<NestedLogicAction> logicInstanceFalse;

    public String getResponseTableSchema() {
        return responseTableSchema;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    @Override
    public @NonNull Set<String> dsnsUsed() {
        final Set<String> usedDSNs = new HashSet<>();

        // the driver doc is used as the request body when enabled
        usedDSNs.add(sourceDocSourceName);
        if (blnUseDriverDoc) {
            usedDSNs.add("lbdriver");
        }

        // isNotEmpty drops both null and "" entries; for example, sourceDocSourceName null with
        // blnUseDriverDoc true yields only {lbdriver}.
        return usedDSNs.stream().filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
    }

}
