package net.sysaza.generationrules.main;

/**
 * Description:
 * This class is a container for a temporary table and the action that created it.
 */
public final class LBTempTable {
    /**
     * Both values are fixed at construction. Nothing checks table for null.
     */
    private final int createdInAction;
    private final String table;

    public LBTempTable(final int createdInAction, final String table) {
        this.createdInAction = createdInAction;
        this.table = table;
    }

    public int getCreatedInAction() {
        return createdInAction;
    }

    public String getTable() {
        return table;
    }
}
