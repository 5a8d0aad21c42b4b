/*
 * Checks an insert action's target and mappings, then puts insert settings on the leaf template
 * model. The target DocSourceName either points at a registered temporary table, or must be a DSN
 * other than the driver whose table matches the action's logicSchema. CDA mappings are rejected
 * for HD inserts and validated otherwise. HD structure details are added only when an HD structure
 * name is given.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationHelpers;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * LogicBlockActionInsert The insert action.
 *
 */
public class LogicBlockActionInsert extends LogicBlockActionLeaf {
	/**
	 * Marker text in a table schema that identifies a temporary table; it is matched and stripped
	 * case-insensitively.
	 */
	public static final String TEMPORARY_TABLE = "(temporary table)";

	public LogicBlockActionInsert(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
	                              boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseLeafLogicAction(JtwigModel model) throws NwException {
		model.with("insertAction", true);

		// Source DocSourceName
		String sourceDSNName = logicActionInstance.getString("sourceDocSourceName");
		model.with("sourceDocSourceName", sourceDSNName);

		// Insert to DSN of a temporary table
		String docSourceName = logicActionInstance.getString("DocSourceName");
		LogicBlockDocSourceName docSource = getLogicBlockDSN(docSourceName);
		String dsnTableSchema = docSource.getTableSchema();
		// For example, a schema of "Staging (temporary table)" yields the temp table name
		// "Staging", which must already be known to the builder.
		if (StringUtils.containsIgnoreCase(dsnTableSchema, TEMPORARY_TABLE)) {
			String tempTableName = StringUtils.replaceIgnoreCase(dsnTableSchema, TEMPORARY_TABLE, "").trim();
			if (!lbbMain.containsTempTable(tempTableName)) {
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_TEMP_TABLE_INSERT,
						tempTableName);
			}
			// These settings are written onto the DSN object returned by getLogicBlockDSN, not
			// onto a copy made here.
			docSource.setTempTableName(tempTableName);
			docSource.setPersistenceType("temp");
			model.with("persistenceType", docSource.getPersistenceType());
		} else {
			// INSERT to dsn lbdriver or to the table schema name is not allowed
			if (StringUtils.equalsAny(docSource.getName(), "lbdriver", lbbMain.getTableSchemaName())) {
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_INSERT_DSN);
			}
			String logicSchema = logicActionInstance.getString("logicSchema");
			// The target passes if its table equals logicSchema, or if logicSchema names a temp
			// table whose table equals the DSN's table, or if the DSN name itself is a temp table;
			// otherwise the DSN is taken to be bound to a different table.
			if (!(StringUtils.equals(dsnTableSchema, logicSchema)
					|| (logicSchema.contains(TEMPORARY_TABLE)
							&& StringUtils.equals(dsnTableSchema, lbbMain.getTempTableInfo(
									StringUtils.replace(logicSchema, TEMPORARY_TABLE, "").trim()).getTable()))
					|| lbbMain.containsTempTable(docSourceName))) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.DSN_ALREADY_EXISTS_OVER_DIFFERENT_TABLE,
						docSource.getName(), logicSchema, dsnTableSchema);
			}
		}

		// The HD check runs before mapping validation, so an HD insert with mappings fails with
		// UNSUPPORTED_CDA_MAPPINGS rather than a mapping error.
		if (StringUtils.equals(logicActionInstance.getString("insertType"),
				"HD") &&
				!CollectionUtils.isEmpty(logicActionInstance.getList("cdaMappings", String.class))) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.UNSUPPORTED_CDA_MAPPINGS);
		}

		List<String> cdaMappings = logicActionInstance.getList("cdaMappings", String.class);
		ActionValidationHelpers.validateCDAMappings(lbbMain, cdaMappings);

		model.with("cdaMappings", cdaMappings);

		boolean isHDStructureInsert = StringUtils.isNotEmpty(logicActionInstance.getString("HDStructureName"));

		model.with("isHDStructureInsert", isHDStructureInsert);

		if (isHDStructureInsert) {
			model.with("HDStructureName", logicActionInstance.getString("HDStructureName"));
			// With no value given, the insert targets the detail side ("D").
			model.with("HDStructureHeaderOrDetail", logicActionInstance.get("HDStructureHeaderOrDetail", "D"));
		}
	}
}
