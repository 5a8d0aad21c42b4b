/*
 * Holds four flags choosing which record dispositions a fetch includes: updated, inserted and
 * untouched records are included by default, deleted ones are excluded. Each flag is tied to a
 * data key by its annotation, and only the deleted flag has a getter.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class FetchDispositions {

    @NwDataField(
            key = "Changed",
            description = "Fetch records with a NATE disposition of UPDATE"
    )
    boolean changed = true;

    @NwDataField(
            key = "Created",
            description = "Fetch records with a NATE disposition of INSERT"
    )
    boolean created = true;

    @NwDataField(
            key = "Unchanged",
            description = "Fetch records with a NATE disposition of PRISTINE"
    )
    boolean unchanged = true;

    @NwDataField(
            key = "Removed",
            description = "Fetch records with a NATE disposition of DELETE"
    )
    boolean removed = false;

    public boolean getRemoved() {
        return removed;
    }

}
