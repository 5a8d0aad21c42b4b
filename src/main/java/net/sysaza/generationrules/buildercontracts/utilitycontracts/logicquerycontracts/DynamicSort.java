/*
 * A sort known only by a name. It is created either empty through the no-argument constructor or
 * through Builder, which passes on the name it was given.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class DynamicSort extends Sort {

    @NwDataField(key = "DynamicSortName")
    String name;

    @SuppressWarnings("unused")
    public DynamicSort() {
    }

    /**
     * Only name is set here; the queryType inherited from LogicQuery keeps its default of null.
     */
    private DynamicSort(Builder builder) {
        name = builder.name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public DynamicSort build() {
            return new DynamicSort(this);
        }
    }
}
