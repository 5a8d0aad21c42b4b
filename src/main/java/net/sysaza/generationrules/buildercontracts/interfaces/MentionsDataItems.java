/*
 * Collects the names of data items that an element refers to. For an action, it joins the field
 * names the action reads, the items its visitor-derived mentioner reports and the field names it
 * writes. Data source names are dropped and only field names are kept, so one field used under two
 * sources appears once.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Logic block elements implementing this interface are able to find data items that are mentioned by that instance.
 */
public interface MentionsDataItems {


    /**
     * @return a set of all data items that are mentioned by the implementing instance.
     */
    @NonNull
    Set<String> dataItemsMentioned();

    /**
     * For example, reads {Orders:{Name}} and writes {Out:{Name, Total}} give {Name, Total}. A null
     * action yields an empty set.
     */
    static @NonNull Set<String> getDataItems(@Nullable LBActionContractBase action) {
        if (action == null) {
            return Collections.emptySet();
        }
        Set<String> dataItems = new HashSet<>();
        if (action instanceof ReadsFieldsFromDSNs readerAction) {
            dataItems.addAll(ReadsFieldsFromDSNs.getFieldsUsedFromNullable(readerAction).values().stream().flatMap(Collection::stream).collect(Collectors.toSet()));
        }
        // The visitor maps the concrete action type to a MentionsDataItems, and its mentioned
        // items are added to those read and written.
        dataItems.addAll(action.accept(MentionsDataItemsVisitor.getInstance()).dataItemsMentioned());
        dataItems.addAll(getDataItemsWritten(action));
        return dataItems;
    }

    static @NonNull Set<String> getDataItemsWritten(@Nullable LBActionContractBase action) {
        // Actions that do not write fields, and null, which fails instanceof, contribute nothing.
        if (!(action instanceof WritesFieldsToDSNs writesFieldsToDSNs)) {
            return Collections.emptySet();
        }
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(Collections.singleton(writesFieldsToDSNs))
                                 .values()
                                 .stream()
                                 .flatMap(Collection::stream)
                                 .collect(Collectors.toSet());
    }

    /**
     * Union across all mentioners, with duplicates merged. A null collection gives an empty set.
     */
    static @NonNull Set<String> getDataItemsMentioned(@Nullable Collection<? extends MentionsDataItems> dataItemMentioners) {
        if (dataItemMentioners == null) {
            return Collections.emptySet();
        }
        return dataItemMentioners.stream()
                                 .flatMap(mentioner -> mentioner.dataItemsMentioned().stream())
                                 .collect(Collectors.toSet());
    }
}
