/*
 * Describes an action that builds a named dynamic sort of a given DynamicObjectType for a table
 * and carries a list of sort and limit entries. It is created only through its Builder or its
 * private no-arg constructor. It reports the data items mentioned by its RegularSort entries so
 * that dependency checks can find them.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.LogicQuery;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.RegularSort;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * This class comes from br:executableaction
 * Builds a dynamic sort object in the data model.
 */
@NwDataEnabled
public class BuildDynamicSort extends LBActionContractBase implements MentionsDataItems {


    @NwDataField(key = "DynamicSortType")
    final DynamicObjectType dynamicSortType;

    @NwDataField(key = "DynamicSortName")
    final String dynamicSortName;

    @NwDataField(key = "logicSchema")
    final String table;

    /**
     * Holds LogicQuery entries of any kind, but only RegularSort entries feed dataItemsMentioned.
     */
    @NwDataField(key = "logicQuery", description = "Any sort or limit criteria.")
    final List<LogicQuery> sortElements;

    private BuildDynamicSort() {
        this.table = null;
        this.dynamicSortType = null;
        this.dynamicSortName = null;
        // Starts as an empty list here, whereas a Builder that never calls setSortElements leaves
        // it null; dataItemsMentioned handles both cases.
        this.sortElements = Collections.emptyList();
    }

    private BuildDynamicSort(Builder builder) {
        super(builder);
        this.table = builder.table;
        this.dynamicSortType = builder.dynamicSortType;
        this.dynamicSortName = builder.dynamicSortName;
        // Stores the list reference as given, so changes made to that list after build are visible
        // through getSortElements.
        this.sortElements = builder.sortElements;
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public DynamicObjectType getDynamicSortType() {
        return dynamicSortType;
    }

    public String getDynamicSortName() {
        return dynamicSortName;
    }

    public String getTable() {
        return table;
    }

    public List<LogicQuery> getSortElements() {
        return sortElements;
    }

    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // Optional.ofNullable turns a null list into an empty stream, and
        // RegularSort.class::isInstance drops null entries and all other query kinds; the set
        // merges duplicates, so two sorts that both mention "Price" yield {"Price"}.
        return Optional.ofNullable(sortElements)
                .stream()
                .flatMap(Collection::stream)
                .filter(RegularSort.class::isInstance)
                .flatMap(regularSort -> ((RegularSort) regularSort).dataItemsMentioned()
                        .stream())
                .collect(Collectors.toSet());
    }

    public static class Builder extends LBActionContractBaseBuilder<Builder> {

        private DynamicObjectType dynamicSortType;
        private String dynamicSortName;
        private String table;
        private List<LogicQuery> sortElements;

        public Builder() {
            // Every builder uses LogicActionID.BuildDynamicSort, source "br:executableaction" and
            // type LEAF.
            super(LogicActionID.BuildDynamicSort, "br:executableaction", ActionType.LEAF);
        }

        public BuildDynamicSort build() {
            return new BuildDynamicSort(this);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setDynamicSortType(DynamicObjectType dynamicSortType) {
            this.dynamicSortType = dynamicSortType;
            return this;
        }

        public Builder setDynamicSortName(String dynamicSortName) {
            this.dynamicSortName = dynamicSortName;
            return this;
        }

        public Builder setTable(String table) {
            this.table = table;
            return this;
        }

        public Builder setSortElements(List<LogicQuery> sortElements) {
            this.sortElements = sortElements;
            return this;
        }
    }

}
