/*
 * Immutable key that identifies a top-level object by its kind, its name and a cube flag. Equality
 * and hashing use all three values, so instances work as set members or map keys.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Objects;

public class FirstLevelObjectInfo {
    private final FirstLevelObjectType type;
    private final String name;
    private final boolean isCube;

    /**
     * Objects built with this constructor are never cubes, so they are not equal to a cube object
     * of the same kind and name.
     */
    public FirstLevelObjectInfo(FirstLevelObjectType type, String name) {
        this.type = type;
        this.name = name;
        this.isCube = false;
    }

    public FirstLevelObjectInfo(FirstLevelObjectType type, String name, boolean isCube) {
        this.type = type;
        this.name = name;
        this.isCube = isCube;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FirstLevelObjectInfo that = (FirstLevelObjectInfo) o;
        return type == that.type && Objects.equals(name, that.name) && isCube == that.isCube;
    }

    public FirstLevelObjectType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isCube() {
        return isCube;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, isCube);
    }

    public enum FirstLevelObjectType {
        DSN,
        HD,
        MESSAGE_LIST,
        DYNAMIC_EXPRESSION,
        DYNAMIC_SORT,
        TEMP_TABLE
    }
}
