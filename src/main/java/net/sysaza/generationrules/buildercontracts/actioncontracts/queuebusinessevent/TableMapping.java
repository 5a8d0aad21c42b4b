package net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent;

import java.util.Collections;
import java.util.Set;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class TableMapping extends BusinessEventMappingsContract {

  /**
   * The table InDataSourceName within this Logic to map to the mappingName table into the Business
   * Event.
   */
  @NwDataField(key = "docSourceNameFrom")
  String docSourceNameFrom;

  /**
   * Only the source DSN counts as used. An empty or null docSourceNameFrom gives an empty set,
   * which also keeps Set.of from receiving null.
   */
  @Override
  public @NonNull Set<String> dsnsUsed() {
    return StringUtils.isEmpty(docSourceNameFrom) ? Collections.emptySet() : Set.of(docSourceNameFrom);
  }
}
