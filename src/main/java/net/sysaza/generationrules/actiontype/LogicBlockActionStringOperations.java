package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.jtwig.JtwigModel;

/**
 * Base string operation. It is used directly for length, touppercase, tolowercase and any
 * unrecognised operation name, none of which need extra inputs.
 */
public class LogicBlockActionStringOperations extends LogicBlockActionLeaf {

	protected String stringFunction = null;
	protected Document textManipulation = null;

	/**
	 * Factory choosing the subclass from the first StringOperations entry. The switch is on the
	 * lowercased name, so "Slice" and "SLICE" both select slice. A missing list, empty list or
	 * unset StringOperation selects the base class. The MISSING_STR_OP checks in parseLeafLogicAction
	 * only run later, on the created object.
	 */
	public static LogicBlockActionStringOperations getLogicBlockActionStringOperation(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
			final int parentActionNumber, final boolean trueFalsePath, Document logicActionInstance) throws NwException {
		
		final List<Document> stringOperations = logicActionInstance.getList("StringOperations", Document.class);
		final Document textManipulation = (stringOperations == null || stringOperations.isEmpty()) ? null : stringOperations.get(0);
		final String stringFunction = textManipulation == null ? null : textManipulation.getString("StringOperation");
		/* String operation validation happens on each action subclass's parse */

		LogicBlockActionStringOperations stringOp = null;
		
		switch (StringUtils.defaultString(stringFunction).toLowerCase()) {

		case "slice":
			stringOp = new LogicBlockActionStringOperationsSlice(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
			break;
		case "split":
			stringOp = new LogicBlockActionStringOperationsSplit(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
			break;
		case "replace":
			stringOp = new LogicBlockActionStringOperationsReplace(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
			break;
		case "trim":
			stringOp = new LogicBlockActionStringOperationsTrim(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
			break;
		case "find":
			stringOp = new LogicBlockActionStringOperationsFind(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
			break;
		case "length":
		case "touppercase":
		case "tolowercase":
		// Unknown names fall through to the base class rather than failing, and get no
		// operation-specific inputs.
		default:
			stringOp = new LogicBlockActionStringOperations(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
		}
		
		return stringOp;
	}

	protected LogicBlockActionStringOperations(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath,
			Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseLeafLogicAction(JtwigModel model) throws NwException {

		final List<Document> stringOperations = logicActionInstance.getList("StringOperations", Document.class);
		if (stringOperations != null && !stringOperations.isEmpty()) {

			// These fields are read by the subclasses' parseStringOperation, so they must be set
			// before it runs.
			textManipulation = stringOperations.get(0);

			if (StringUtils.isEmpty(textManipulation.getString("StringOperation"))) {
				throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_STR_OP);
			}

			// Lowercased, so the template receives the same spelling the factory switched on.
			stringFunction = textManipulation.getString("StringOperation").toLowerCase();
			model.with("stringOperation", stringFunction);

			parseStringOperation(model);
		} else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_STR_OP);
		}
	}

	/**
	 * Hook for operations that take inputs. It is empty here because length and the case changes
	 * need none.
	 */
	protected void parseStringOperation(JtwigModel model) throws NwException {
		
	}

	/**
	 * Creates an input variable definition for the string operation; shared by all string operations.
	 * @param inputValue the input value, must not be null
	 * @param inputValueType the value type of the input
	 * @param inputDataType the data type of the input
	 * @param docSourceName the doc source name, defaults to the driver when empty or equal to the table schema name
	 * @return the input variable definition
	 * @throws NwException when the input value is missing
	 */
	protected LogicBlockActionVariableDefinition getDefinition(@Nullable final Object inputValue, @NonNull final String inputValueType, @NonNull final String inputDataType,
			@Nullable final String docSourceName) throws NwException {

		// A null value always throws. A null docSourceName does not, since it falls back to
		// lbdriver.
		if (inputValue == null) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_TEXT_MANIPULATION_INPUT);
		}

		// A docSourceName equal to the table schema name is treated as the driver, since the docSourceName should be the alias.
		final String resolvedDocSourceName;
		if(StringUtils.isEmpty(docSourceName) || docSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
			resolvedDocSourceName = "lbdriver";
		}else {
			resolvedDocSourceName = docSourceName;
		}
		
		final Object value = replaceVariableNameSpaces(inputValueType, inputValue);
		
		return new LogicBlockActionVariableDefinition(0, "i", inputValueType, value, "", inputDataType, "", resolvedDocSourceName, "", "");
	}

}
