/*
 * Tags an action type as a leaf or a non-leaf action.
 */
package net.sysaza.generationrules.actiontype;

public enum LogicBlockActionClassification {
  LEAF,
  NON_LEAF,
}
