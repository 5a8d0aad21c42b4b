package net.sysaza.metadata.listlookups;

/**
 * Data item types by the value they are stored as.
 */
public enum DataItemType {
  /** A subtable; stored as "schemalist". */
  Subtable("schemalist");

  private final String value;

  DataItemType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
