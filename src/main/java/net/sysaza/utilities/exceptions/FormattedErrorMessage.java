/*
 * Holds one collected error, its type, code, optional message and optional payload documents, in
 * final fields set once by the constructor and read back through getters; NwException gathers
 * these through addFormattedErrorMessage.
 */
package net.sysaza.utilities.exceptions;

import java.util.List;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * One error collected while a logic block is built: its type, code, message and payload.
 */
public class FormattedErrorMessage {
  private final String errorType;
  private final ErrorCodeBase errorCode;
  private final @Nullable String errorMessage;
  private final @Nullable List<Document> payload;

  public FormattedErrorMessage(String errorType, ErrorCodeBase errorCode, @Nullable String errorMessage,
      @Nullable List<Document> payload) {
    this.errorType = errorType;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    // The list is stored as passed, not copied, so later changes to it show through getPayload.
    this.payload = payload;
  }

  public String getErrorType() {
    return errorType;
  }

  public ErrorCodeBase getErrorCode() {
    return errorCode;
  }

  public @Nullable String getErrorMessage() {
    return errorMessage;
  }

  public @Nullable List<Document> getPayload() {
    return payload;
  }
}
