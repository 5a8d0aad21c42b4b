/*
 * Exception used for action validation failures, built from an error code and optional message
 * arguments, and from a cause as well. Its constructors are protected, so this package and
 * subclasses create it.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class ActionValidationException extends NwAppLBGenerationException {

	protected ActionValidationException(ErrorCodeBase errorCode, @Nullable String ...args) {
		super(errorCode, args);
	}

	protected ActionValidationException(@NonNull Throwable cause, ErrorCodeBase errorCode, @Nullable String ...args) {
		// Passes the cause and a fixed true flag up to the parent, together with the error code
		// and arguments.
		super(cause, true, errorCode, args);
	}

}
