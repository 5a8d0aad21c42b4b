/*
 * Wraps a snippet key and its text together with a Jtwig template, which the constructor compiles
 * from that text once using the supplied environment configuration.
 */
package net.sysaza.generationrules.main;

import net.sysaza.utilities.NwLevel;
import net.sysaza.utilities.NwServerLogger;

import org.apache.commons.lang3.StringUtils;
import org.jtwig.JtwigTemplate;
import org.jtwig.environment.EnvironmentConfiguration;

public class SnippetInfo {
  private String snippetKey;
  private JtwigTemplate jtwigTemplate;
  private String snippetContents;
  
  
  public SnippetInfo(String snippetKey, String snippetContents, EnvironmentConfiguration jtwigConfiguration) {
    this.setSnippetKey(snippetKey);
    // Must come before compilation, which reads the contents back through the getter.
    this.setSnippetContents(snippetContents);

    // If a context log level is set, it is lowered to ERROR while compiling and restored in
    // finally even when compilation throws; with no level set, logging is left alone.
    String level = NwServerLogger.getContextLevel();
    try {
      if (!StringUtils.isEmpty(level)) {
        NwServerLogger.setContextLevel(NwLevel.ERROR);
      }
      this.setjTwigTemplate(JtwigTemplate.inlineTemplate(this.getSnippetContents(), jtwigConfiguration));
    } finally {
      if (!StringUtils.isEmpty(level)) {
        NwServerLogger.setContextLevel(NwLevel.valueOf(level));
      }
    }
  }
  
  public void setSnippetKey(String snippetKey) {
    this.snippetKey = snippetKey;
  }
  
  public String getSnippetKey() {
    return this.snippetKey;
  }
  
  public JtwigTemplate getjTwigTemplate() {
    return jtwigTemplate;
  }

  public void setjTwigTemplate(JtwigTemplate jtwigTemplate) {
    this.jtwigTemplate = jtwigTemplate;
  }

  public String getSnippetContents() {
    return snippetContents;
  }

  public void setSnippetContents(String snippetContents) {
    this.snippetContents = snippetContents;
  }

}
