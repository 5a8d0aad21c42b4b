/*
 * Read-only record of one logic action's placement (level, sequence, parent action number,
 * function number, true/false branch, id and guid), plus an optional subtype and BSON document.
 * Callers pass the required values to the Builder constructor, optionally set the subtype and
 * instance, then call build. build copies every builder field into a new object that exposes
 * getters only.
 */
package net.sysaza.generationrules.action;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

public class LogicBlockDisabledLogicAction {

    private String logicActionSubType;
    private int levelNo;
    private int seqNo;
    private int parentActionNumber;
    private int functionNo;
    private boolean trueFalsePath;
    private String logicActionId;
    /**
     * Stays null when the builder's setLogicActionInstance was never called.
     */
    private Document logicActionInstance;
    private String guid;


    /**
     * Reachable only through Builder.build. It copies the builder's fields one by one, so a field
     * added to both classes must also be copied here.
     */
    private LogicBlockDisabledLogicAction(Builder builder) {
        this.logicActionSubType = builder.logicActionSubType;
        this.levelNo = builder.levelNo;
        this.seqNo = builder.seqNo;
        this.parentActionNumber = builder.parentActionNumber;
        this.functionNo = builder.functionNo;
        this.trueFalsePath = builder.trueFalsePath;
        this.logicActionId = builder.logicActionId;
        this.logicActionInstance = builder.logicActionInstance;
        this.guid = builder.guid;
    }


    public String getLogicActionSubType() {
        return logicActionSubType;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getParentActionNumber() {
        return parentActionNumber;
    }

    public int getFunctionNo() {
        return functionNo;
    }

    public boolean isTrueFalsePath() {
        return trueFalsePath;
    }

    public String getLogicActionId() {
        return logicActionId;
    }

    public Document getLogicActionInstance() {
        return logicActionInstance;
    }

    public String getGuid() {
        return guid;
    }


    public static class Builder {

        private String logicActionSubType;
        private int levelNo;
        private int seqNo;
        private int parentActionNumber;
        private int functionNo;
        private boolean trueFalsePath;
        private String logicActionId;
        private String guid;
        private Document logicActionInstance = null;

        /**
         * Takes all required values up front. The subtype and the instance both start as null
         * until their setters are called.
         */
        public Builder(int levelNo, int seqNo, int parentActionNumber, int functionNo, boolean trueFalsePath, String logicActionId, String guid) {
            this.logicActionSubType = null;
            this.levelNo = levelNo;
            this.seqNo = seqNo;
            this.parentActionNumber = parentActionNumber;
            this.functionNo = functionNo;
            this.trueFalsePath = trueFalsePath;
            this.logicActionId = logicActionId;
            this.guid = guid;
        }

        /**
         * Returns the same builder so calls can be chained. Calling it again replaces the earlier
         * document.
         */
        public @NonNull
        Builder setLogicActionInstance(Document logicActionInstance) {
            this.logicActionInstance = logicActionInstance;
            return this;
        }

        public @NonNull
        Builder setLogicActionSubType(String logicActionSubType) {
            this.logicActionSubType = logicActionSubType;
            return this;
        }

        /**
         * Does no validation. Each call creates a new object from the builder's current values, so
         * a builder can be changed and built again.
         */
        public @NonNull
        LogicBlockDisabledLogicAction build() {
            return new LogicBlockDisabledLogicAction(this);
        }
    }
}
