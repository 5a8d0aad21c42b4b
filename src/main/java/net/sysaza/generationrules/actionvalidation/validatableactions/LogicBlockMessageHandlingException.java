package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Exception type customized for handling errors related to logic block messages.
 */
public class LogicBlockMessageHandlingException extends ActionValidationException {

    /**
     * Constructor.
     *
     * @param errorCode     The value that identifies the specific type of error encountered.
     * @param errorDataVals A list of any String values that should be settable into the fillable values in
     *                      the reported error message.
     */
    public LogicBlockMessageHandlingException(ErrorCodeBase errorCode, @Nullable String... errorDataVals) {
        // errorDataVals fill the placeholders of the message that the code's resource bundle key
        // selects. For example, UNSUPPORTED_MESSAGE_STYLE is given the rejected style value.
        super(errorCode, errorDataVals);
    }

    /**
     * Level at which the logger logs an error reported by this exception. A standard default
     * {@link ErrorLogSeverity} that can be redefined as needed.
     */
    protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    /**
     * List of logic block messages related exceptions that can occur.
     */
    public enum ErrorCode implements ErrorCodeBase {
        /**
         * Error for having logic block message actions without specifying or having a message list into having
         * outputs gathered.
         */
        MISSING_OUTPUT_MESSAGE_LIST("LBMHE-00000"),
        /**
         * Error for having logic block action's trying to map outputs into existing message's data.
         */
        MAPPING_FIELDS_INTO_EXISTING("LBMHE-00001"),
        /**
         * Error for not having a message style defined for the creation of a new message.
         */
        MISSING_MESSAGE_STYLE("LBMHE-00002"),
        /**
         * Error for not having the severity of the message defined, which is accepted only if the message style is
         * {@link net.sysaza.logicblocks.LBMessageTypes#SUMMARY} or
         * {@link net.sysaza.logicblocks.LBMessageTypes#PROGRESS} or an input message is used.
         */
        MISSING_MESSAGE_SEVERITY("LBMHE-00003"),
        /**
         * Error for not having any data input defined for the creation of a new message.
         */
        MISSING_DATA_ITEM("LBMHE-00004"),
        /**
         * Error caught when having the action's message style that isn't of Text type.
         */
        NON_TEXT_MESSAGE_STYLE("LBMHE-00005"),
        /**
         * Error caught when having the action's message severity that isn't of Text type.
         */
        NON_TEXT_MESSAGE_SEVERITY("LBMHE-00006"),
        /**
         * Error caught when having the action's data item that isn't of Text type.
         */
        NON_TEXT_DATA_ITEM("LBMHE-00007"),
        /**
         * Error caught when having the action's message style that isn't of a Constant type.
         */
        NON_CONSTANT_MESSAGE_STYLE("LBMHE-00008"),
        /**
         * Error caught when having the action's message severity that isn't of a Constant type.
         */
        NON_CONSTANT_MESSAGE_SEVERITY("LBMHE-00009"),
        /**
         * Error caught when having the action's data item that isn't of a Constant type.
         */
        NON_CONSTANT_DATA_ITEM("LBMHE-00010"),
        /**
         * Error caught when having an unsupported action's message style; message style used in error message.
         */
        UNSUPPORTED_MESSAGE_STYLE("LBMHE-00011"),
        /**
         * Error caught when having an unsupported action's message severity; message severity used in error message.
         */
        UNSUPPORTED_MESSAGE_SEVERITY("LBMHE-00012"),
        /**
         * Error caught when Merge with Text without defining the text template for itself.
         */
        MISSING_MERGE_TEXT_TEMPLATE("LBMHE-00013"),
        /**
         * Error for a missing input type hint.
         */
        MISSING_INPUT_TYPE_HINT("LBMHE-00014"),
        /**
         * A message style is configured that is not supported when an existing input message is used.
         */
        UNSUPPORTED_MESSAGE_STYLE_FOR_EXISTING("LBMHE-00015"),
        /**
         * Error for having logic block action without specifying or having a message list to be looped.
         */
        MISSING_INPUT_MESSAGE_LIST("LBMHE-00100"),
        /**
         * Error for having a Loop Message List action without a logic schema.
         */
        MISSING_MESSAGE_LOGIC_SCHEMA("LBMHE-00101"),
        /**
         * Error for missing the name of the message list from logic blocks that require them.
         */
        MISSING_MESSAGE_LIST_NAME("LBMHE-00200"),
        /**
         * Error for an invalid copy of a message list.
         */
        INVALID_MESSAGE_LIST_COPY("LBMHE-00201"),
        /**
         * Error for having an input message defined on an Interrupt with Error action.
         */
        INTERRUPT_WITH_ERROR_INPUT_MESSAGE("LBMHE-00300"),
        /**
         * Error for having an asynchronous message style defined on an Interrupt with Error action.
         */
        UNSUPPORTED_MESSAGE_STYLE_FOR_INTERRUPT("LBMHE-00301");

        /**
         * Key for the resource bundle message associated with this exception code.
         */
        private final String resourceBundleKey;

        /**
         * Constructor.
         *
         * @param resourceBundleKey The key for the resource bundle message associated with this exception code.
         */
        ErrorCode(final String resourceBundleKey) {
            // Keys are grouped by their number: 000xx for message creation, 001xx for Loop Message
            // List, 002xx for message lists, and 003xx for Interrupt with Error.
            this.resourceBundleKey = resourceBundleKey;
        }

        public String getResourceBundleKey() {
            return resourceBundleKey;
        }

        @Override
        public String getErrorType() {
            // This is the simple name of the enclosing exception class in lower case. Here that is
            // "logicblockmessagehandlingexception".
            return getDeclaringClass().getDeclaringClass().getSimpleName().toLowerCase();
        }

        public ErrorLogSeverity getErrorLogSeverity() {
            // Every code reports TRACE, whatever errorLogSeverity holds.
            return ErrorLogSeverity.TRACE;
        }
    }

}
