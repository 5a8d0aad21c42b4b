package net.sysaza.utilities.exceptions;

import java.util.List;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A FormattedErrorMessage whose message is already translated; the detail is an optional
 * untranslated addition.
 */
public class TranslatedFormattedErrorMessage extends FormattedErrorMessage {
  private final @Nullable String detail;

  public TranslatedFormattedErrorMessage(String errorType, ErrorCodeBase errorCode,
      @Nullable String errorMessage, @Nullable String detail, @Nullable List<Document> payload) {
    super(errorType, errorCode, errorMessage, payload);
    this.detail = detail;
  }

  public @Nullable String getDetail() {
    return detail;
  }
}
