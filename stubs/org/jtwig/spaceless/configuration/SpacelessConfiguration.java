// Small stand-in for the jtwig spaceless extension (org.jtwig:jtwig-spaceless-extension), which is
// not served by Maven Central. Only what this project uses.
package org.jtwig.spaceless.configuration;

import org.jtwig.spaceless.remover.SpaceRemover;

/**
 * Configuration of the spaceless extension: the remover applied to each spaceless body.
 */
public class SpacelessConfiguration {

  private final SpaceRemover spaceRemover;

  public SpacelessConfiguration(SpaceRemover spaceRemover) {
    this.spaceRemover = spaceRemover;
  }

  public SpaceRemover getSpaceRemover() {
    return spaceRemover;
  }
}
