package net.sysaza.metadata.tables;

import java.util.Set;

/**
 * The fields that every table record carries.
 */
public final class NwGenericObject {
  /**
   * The record id, the header and external ids, the transform release and the workflow fields.
   */
  private static final Set<String> SYSTEM_FIELD_NAMES = Set.of(
      "nwId",
      "nwHeaderId",
      "nwExternalId",
      "TransformRelease",
      "znwWorkflowInstance",
      "znwWorkflowState",
      "znwWorkflowStateType");

  private NwGenericObject() {
  }

  /**
   * The names of the system fields, matched case-sensitively; the set cannot be changed.
   */
  public static Set<String> getSystemFieldNames() {
    return SYSTEM_FIELD_NAMES;
  }
}
