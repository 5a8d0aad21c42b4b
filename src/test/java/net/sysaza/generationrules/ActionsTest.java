/*
 * Runs one case per file in the actions test resources, sorted by path. For each case, the action
 * ids gathered from the block's whole tree must equal, once sorted, the ids that the builder
 * reports as processed or disabled. The build runs twice: once without snippets and once with a
 * snippet map that answers every key.
 */
package net.sysaza.generationrules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;

import org.bson.Document;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every action that the factory maps, in a minimal block of its own (src/test/resources/actions),
 * is processed with generation off and with generation on.
 */
class ActionsTest {
  /** Holds every snippet key, each a comment naming itself. */
  static final Map<String, String> ANY_SNIPPET = new HashMap<>() {
    @Override
    public boolean containsKey(Object key) {
      return true;
    }

    @Override
    public String get(Object key) {
      return "// " + key + "\n";
    }
  };

  static Stream<Path> blocks() throws Exception {
    return Files.list(Path.of(ActionsTest.class.getResource("/actions").toURI())).sorted();
  }

  /**
   * Walks the nested true and false branches depth first, so a branch action's id is counted as
   * well as the top-level ones; a missing branch list counts as empty.
   */
  static void collectActionIds(List<Document> wrappers, List<String> ids) {
    for (Document wrapper : wrappers == null ? List.<Document>of() : wrappers) {
      final Document action = wrapper.get("logicInstance", Document.class);
      ids.add(action.getString("LogicActionId"));
      collectActionIds(action.getList("logicInstanceTrue", Document.class), ids);
      collectActionIds(action.getList("logicInstanceFalse", Document.class), ids);
    }
  }

  @ParameterizedTest
  @MethodSource("blocks")
  void processesEveryActionOfTheBlock(Path file) throws Exception {
    final Document block = Document.parse(Files.readString(file));
    final List<String> expected = new ArrayList<>();
    collectActionIds(block.get("LogicBlockData", Document.class).getList("LogicBlockActions", Document.class), expected);
    // Both lists are sorted because the builder may report actions in another order than the
    // document's tree walk.
    expected.sort(null);
    // Blocks whose file name ends in _SVO.json need the SVO feature listed in the opt-in property
    // for their actions to be processed.
    if (file.getFileName().toString().endsWith("_SVO.json")) {
      System.setProperty("nw.optin.features", "SVO");
    }
    try {
      // A null map means generation off; ANY_SNIPPET supplies a harmless comment for any snippet
      // key, so generation on never lacks one.
      for (Map<String, String> snippets : java.util.Arrays.asList(null, ANY_SNIPPET)) {
        // Each pass parses its own copy of the block from JSON, so anything the first build does
        // to its document cannot reach the second.
        final List<String> processed = TestBlocks.build(snippets, Document.parse(block.toJson()))
            .getProcessedAndDisabledLogicActions().stream().map(LogicBlockProcessedLogicAction::getLogicActionId)
            .sorted().collect(Collectors.toList());
        assertEquals(expected, processed, snippets == null ? "generation off" : "generation on");
      }
    } finally {
      // Cleared in finally so that the opt-in never carries over to the next block file, even when
      // an assertion fails.
      System.clearProperty("nw.optin.features");
    }
  }
}
