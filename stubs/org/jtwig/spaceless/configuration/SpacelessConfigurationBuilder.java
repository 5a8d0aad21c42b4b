// Small stand-in for the jtwig spaceless extension (org.jtwig:jtwig-spaceless-extension), which is
// not served by Maven Central. Only what this project uses.
package org.jtwig.spaceless.configuration;

import org.jtwig.spaceless.remover.SpaceRemover;

/**
 * Builds a {@link SpacelessConfiguration}.
 */
public class SpacelessConfigurationBuilder {

  private SpaceRemover spaceRemover;

  public SpacelessConfigurationBuilder withSpaceRemover(SpaceRemover spaceRemover) {
    this.spaceRemover = spaceRemover;
    return this;
  }

  public SpacelessConfiguration build() {
    return new SpacelessConfiguration(spaceRemover);
  }
}
