// Small stand-in for the jtwig spaceless extension (org.jtwig:jtwig-spaceless-extension), which is
// not served by Maven Central. Only what this project uses.
package org.jtwig.spaceless;

import java.util.Arrays;
import java.util.Collection;

import org.jtwig.environment.EnvironmentConfigurationBuilder;
import org.jtwig.extension.Extension;
import org.jtwig.model.position.Position;
import org.jtwig.model.tree.ContentNode;
import org.jtwig.model.tree.Node;
import org.jtwig.parser.addon.AddonParserProvider;
import org.jtwig.parser.parboiled.ParserContext;
import org.jtwig.parser.parboiled.base.LexicParser;
import org.jtwig.parser.parboiled.base.LimitsParser;
import org.jtwig.parser.parboiled.base.PositionTrackerParser;
import org.jtwig.parser.parboiled.base.SpacingParser;
import org.jtwig.parser.parboiled.node.AddonParser;
import org.jtwig.parser.parboiled.node.CompositeNodeParser;
import org.jtwig.render.RenderRequest;
import org.jtwig.render.node.renderer.NodeRender;
import org.jtwig.renderable.Renderable;
import org.jtwig.renderable.StringBuilderRenderResult;
import org.jtwig.renderable.impl.StringRenderable;
import org.jtwig.spaceless.configuration.SpacelessConfiguration;
import org.parboiled.Rule;

/**
 * Adds the tag {@code spaceless} ... {@code endspaceless} (inside the configured code delimiters)
 * whose rendered body goes through the configured space remover.
 */
public class SpacelessExtension implements Extension {

  private static final String START_KEYWORD = "spaceless";
  private static final String END_KEYWORD = "endspaceless";

  private final SpacelessConfiguration configuration;

  public SpacelessExtension(SpacelessConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public void configure(EnvironmentConfigurationBuilder builder) {
    builder.parser()
        .addonParserProviders().add(new SpacelessParserProvider()).and()
        .and()
        .render()
        .nodeRenders().add(SpacelessNode.class, new SpacelessNodeRender(configuration)).and()
        .and();
  }

  /**
   * Registers the parser and its two keywords with jtwig.
   */
  static class SpacelessParserProvider implements AddonParserProvider {

    @Override
    public Class<? extends AddonParser> parser() {
      return SpacelessParser.class;
    }

    @Override
    public Collection<String> keywords() {
      return Arrays.asList(START_KEYWORD, END_KEYWORD);
    }
  }

  /**
   * Tree node holding the body of a spaceless tag.
   */
  public static class SpacelessNode extends ContentNode {

    public SpacelessNode(Position position, Node content) {
      super(position, content);
    }
  }

  /**
   * Parses start tag, body and end tag into a {@link SpacelessNode}. Public and non-final because
   * parboiled extends it at runtime.
   */
  public static class SpacelessParser extends AddonParser {

    public SpacelessParser(ParserContext context) {
      super(SpacelessParser.class, context);
    }

    @Override
    public Rule NodeRule() {
      PositionTrackerParser positionTracker = parserContext().parser(PositionTrackerParser.class);
      LimitsParser limits = parserContext().parser(LimitsParser.class);
      LexicParser lexic = parserContext().parser(LexicParser.class);
      SpacingParser spacing = parserContext().parser(SpacingParser.class);
      CompositeNodeParser content = parserContext().parser(CompositeNodeParser.class);
      return Sequence(
          positionTracker.PushPosition(),
          Sequence(limits.startCode(), spacing.Spacing(), lexic.Keyword(START_KEYWORD),
              spacing.Spacing(), Mandatory(limits.endCode(), "Missing code island end")),
          content.NodeRule(),
          Mandatory(Sequence(limits.startCode(), spacing.Spacing(), lexic.Keyword(END_KEYWORD),
              spacing.Spacing(), Mandatory(limits.endCode(), "Missing code island end")),
              "Missing endspaceless tag"),
          push(new SpacelessNode(positionTracker.pop(1), content.pop())));
    }
  }

  /**
   * Renders the body and passes the result through the space remover.
   */
  static class SpacelessNodeRender implements NodeRender<SpacelessNode> {

    private final SpacelessConfiguration configuration;

    SpacelessNodeRender(SpacelessConfiguration configuration) {
      this.configuration = configuration;
    }

    @Override
    public Renderable render(RenderRequest request, SpacelessNode node) {
      String body = request.getEnvironment().getRenderEnvironment().getRenderNodeService()
          .render(request, node.getContent())
          .appendTo(new StringBuilderRenderResult())
          .content();
      return new StringRenderable(configuration.getSpaceRemover().removeSpaces(body));
    }
  }
}
