/*
 * Unchecked exception that ComponentNameFactory throws for an unrecognized value type, carrying
 * that value type with a single error code that reports INFO severity.
 */
package net.sysaza.logicblocks.components;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwRuntimeException;

/**
 * Invalid value passed into component name factory.
 */
public class ComponentNameFactoryException extends NwRuntimeException {
  public enum ErrorCode implements ErrorCodeBase {
    INVALID_VALUE_TYPE;

    public String getResourceBundleKey() {
      return name();
    }

    @Override
    public String getErrorType() {
      // Gives the outer class simple name, ComponentNameFactoryException.
      return this.getClass().getEnclosingClass().getSimpleName();
    }

    public ErrorLogSeverity getErrorLogSeverity() {
      return ErrorLogSeverity.INFO;
    }
  }
  
  @SuppressWarnings("exports")
  protected ComponentNameFactoryException(String valueType) {
    super(ErrorCode.INVALID_VALUE_TYPE, valueType);
  }
}
