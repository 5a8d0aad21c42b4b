package net.sysaza.utilities.exceptions;

/**
 * Severity at which an error code is written to the log.
 */
public enum ErrorLogSeverity {
  ERROR,
  WARNING,
  INFO,
  TRACE
}
