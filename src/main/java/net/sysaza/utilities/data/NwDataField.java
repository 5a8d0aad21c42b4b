package net.sysaza.utilities.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that NwDataUtils reads from and writes to a document under its key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NwDataField {
  /** The document key the field is read from and written to. */
  String key();

  /** A second key the field is read from when the document lacks the key; never written. */
  String altKey() default "";

  /** Documentation only. */
  String description() default "";

  /** An empty string in the document is read as null. */
  boolean treatEmptyStringAsNull() default false;

  /** The raw document value is kept as it is (the field is an Object). */
  boolean unknownType() default false;
}
