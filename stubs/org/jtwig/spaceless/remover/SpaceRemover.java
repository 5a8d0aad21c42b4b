// Small stand-in for the jtwig spaceless extension (org.jtwig:jtwig-spaceless-extension), which is
// not served by Maven Central. Only what this project uses.
package org.jtwig.spaceless.remover;

/**
 * Removes whitespace from the rendered body of a spaceless tag.
 */
public interface SpaceRemover {

  /**
   * Returns the given rendered text with its whitespace removed.
   */
  String removeSpaces(String input);
}
