package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Leaf action rendered with the br:bulkupdate snippet. During construction the instance's
 * DocSourceName is swapped for a placeholder, and the real name is kept in originalDocSourceName
 * for the field-mapping checks.
 */
public class LogicBlockActionBulkUpdate extends LogicBlockActionLeaf {
  /**
   * The placeholder is this prefix plus the next action number. For example, a current action
   * number of 4 gives "NW_BulkUpdate_5".
   */
  public static final String BOGUS_DSN_PREFIX = "NW_BulkUpdate_";
  String originalDocSourceName;

  public LogicBlockActionBulkUpdate(final LogicBlockBuilderMain lbbMain, final int levelNo,
      final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
      final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    this.lbSnippetKey = "br:bulkupdate";
    // This has to be read before the placeholder overwrites it. Field mappings are later matched
    // against this name, never against the placeholder.
    originalDocSourceName = this.logicActionInstance.getString("DocSourceName");
    // Temporarily replace the DocSourceName; it is restored in parseLeafLogicAction
    this.logicActionInstance.put("DocSourceName",
        BOGUS_DSN_PREFIX + (this.lbbMain.getCurrentActionNumber() + 1));
  }

  @Override
  protected void parseLeafLogicAction(final JtwigModel model) throws NwException {
    Objects.requireNonNull(logicActionInstance, "Logic Action Instance can't be null for Bulk Update.");
    Objects.requireNonNull(pla, "Processed Logic Action can't be null for Bulk Update.");

    if (StringUtils.isEmpty(logicActionInstance.getString("TableSchema")))
      throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_TABLE_SCHEMA);

    final List<LogicBlockQueryExpression> processedLogicExpressions =
        processLogicExpression(model);

    pla.setQueryExpressions(processedLogicExpressions);

    // This restore is reached only when the checks above pass. If anything earlier throws, the
    // instance still holds the placeholder name.
    logicActionInstance.put("DocSourceName", originalDocSourceName);
  }

  @Override
  protected void validateInputAndOutputVariableDefinitions(JtwigModel model, List<LogicBlockActionVariableDefinition> inputVariableDefs, List<LogicBlockActionVariableDefinition> outputVariableDefs) throws NwAppLBGenerationException {
    // Check inputs & outputs
    // Inputs
    // 1. Must be counts > 0.
    if (inputVariableDefs.isEmpty()) {
      throw new NwAppLBGenerationException(
          NwAppLBGenerationException.ErrorCode.MISSING_BULK_UPDATE_INPUTS);
    }
    // Outputs
    // 1. Can contain more than inputs and:
    //     a. All additional outputs must be numeric.
    //     b. Can't have more than 1 numeric output that wasn't in the inputs.
    // 2. Values that equal non-system fields must be valid fields (ie. they are either non-system
    //    fields or TransformRelease)
    for (LogicBlockActionVariableDefinition insertOutput : outputVariableDefs) {
      // Only String values are checked against system fields. Null entries and non-String values
      // are skipped here.
      if (insertOutput != null && insertOutput.getValue() instanceof String) {
        if (!isMutableField(insertOutput.getValue().toString())) {
          throw new NwAppLBGenerationException(
              NwAppLBGenerationException.ErrorCode.INVALID_BULK_UPDATE_INPUT);
        }
      }
    }
    // An optional output exists when outputs outnumber inputs. For example, 3 inputs and 4 outputs
    // means the 4th output is optional.
    boolean hasOptionalOutput = outputVariableDefs.size() > inputVariableDefs.size();
    model.with("hasOptionalOutput", hasOptionalOutput);
    if (hasOptionalOutput) {
      LogicBlockActionVariableDefinition finalOutput = outputVariableDefs.get(outputVariableDefs.size() - 1);
      // If there is an extra input in the outputs, it must be the final one, and it must have a datatype of numeric.
      Objects.requireNonNull(finalOutput, "Final output was null and it is not supposed to be null for the bulk update action.");
      if (!StringUtils.equalsIgnoreCase(finalOutput.getDataType(), "Number")) {
        throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_BULK_UPDATE_OUTPUT_DATA_TYPE);
      }
    }
    // With fewer outputs than inputs this is negative and passes. With 3 inputs and 5 outputs it
    // is 2 and throws, unless the data type check above has already thrown for a non-Number last
    // output.
    int extraOutputCount = outputVariableDefs.size() - inputVariableDefs.size();
    // Shouldn't have any more than 1 optional output.
    if (extraOutputCount > 1) {
      throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.TOO_MANY_BULK_UPDATE_OUTPUTS);
    }

    // We want to perform this after the other action- specific validations have run but prior to the other non-input/
    // output validations.
    processFieldToFieldMappings(model, inputVariableDefs, outputVariableDefs);
  }

  /**
   * For each "field" input whose doc source matches the original DocSourceName, this removes it
   * and the output with the same sequence number from the lists. It records output value to input
   * value and exposes the map as copyFields. Throws INCOMPLETE_FIELD_MAPPING when no output has
   * that sequence number with both values non-null.
   */
  protected void processFieldToFieldMappings(JtwigModel model,
                                             List<LogicBlockActionVariableDefinition> inputVariableDefs,
                                             List<LogicBlockActionVariableDefinition> outputVariableDefs) throws NwAppLBGenerationException {
    // Iterates over a copy because inputVariableDefs is modified inside the loop.
    List<LogicBlockActionVariableDefinition> inputsCopy =
        new ArrayList<>(inputVariableDefs);
    Document fieldToFieldMappings = new Document();
    for (LogicBlockActionVariableDefinition input : inputsCopy) {
      // For each "field" mapping, find any matching outputs and remove them from list (and generate them as text?)
      // We assume that the builder provides valid input and output fields in the right order.
      if (StringUtils.equalsIgnoreCase(input.getValueType(), "field")
          && StringUtils.equalsIgnoreCase(input.getDocSourceName(), originalDocSourceName)) {
        inputVariableDefs.remove(input);
        // A fresh copy on each pass, since a matched output is removed from outputVariableDefs.
        List<LogicBlockActionVariableDefinition> outputsCopy =
            new ArrayList<>(outputVariableDefs);
        // Look for matching output, we assume that fields will be provided in the right order.
        boolean foundMatch = false;
        for (LogicBlockActionVariableDefinition output : outputsCopy) {
          if (output.getSeqNo() == input.getSeqNo() && output.getValue() != null && input.getValue() != null) {
            foundMatch = true;
            outputVariableDefs.remove(output);
            // If two pairs share the same output value, the later input overwrites the earlier
            // one.
            fieldToFieldMappings.put(output.getValue().toString(), input.getValue().toString());
            break;
          }
        }
        if (!foundMatch) {
          throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INCOMPLETE_FIELD_MAPPING);
        }
      }
    }
    // The JSON is escaped by Java string rules. For example, {"A": "B"} becomes {\"A\": \"B\"}.
    model.with("copyFields",
        StringEscapeUtils.escapeJava(fieldToFieldMappings.toJson()));
  }

  /**
   * Drops "field" mappings from the variable definitions when they are inputs ("i") from the
   * original doc source. Also drops any later field mapping that shares a sequence number with one
   * already dropped. A mapping listed before its matching input is kept, because the set only
   * fills as the loop advances.
   */
  @Override
  protected void validateLeafLogicAction() {
    List<LogicBlockActionVariableDefinition> allFieldMappings = pla.getVariableDefinitions();
    List<LogicBlockActionVariableDefinition> mappingsCopy =
        new ArrayList<>(pla.getVariableDefinitions());
    Set<Integer> seqNumbersToRemove = new HashSet<>();
    // Remove any inputs that were already removed in other step (ie. "Value" and "Value" in Assigment rows).
    for (LogicBlockActionVariableDefinition fieldMapping : mappingsCopy) {
      if (StringUtils.equalsIgnoreCase(fieldMapping.getValueType(), "field")) {
        if (seqNumbersToRemove.contains(fieldMapping.getSeqNo()) ||
            (StringUtils.equalsIgnoreCase(fieldMapping.getVarType(), "i") && StringUtils.equalsIgnoreCase(fieldMapping.getDocSourceName(), originalDocSourceName))) {
          // Remove this mapping and every other field mapping with the same sequence number.
          seqNumbersToRemove.add(fieldMapping.getSeqNo());
          allFieldMappings.remove(fieldMapping);
        }
      }
    }
  }

  /**
   * TransformRelease counts as mutable in any letter case. Every other name is mutable only when
   * it is not among the system field names.
   */
  private static boolean isMutableField(String fieldName) {
    // TransformRelease is a mutable system field, all others are immutable.
    return StringUtils.equalsIgnoreCase(fieldName, "TransformRelease") ||
            !NwGenericObject.getSystemFieldNames().contains(fieldName);
  }
}
