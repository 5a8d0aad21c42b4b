/*
 * Reads a logic block document, passes it to LogicBlockBuilderMain, and prints the outcome. Any
 * argument after the block is either a snippets folder, read by readSnippets into a key-to-text
 * map, or --catalogue with a file of logic actions, which also turns on validation. With snippets
 * it prints the generated Java source and compiles it in memory. Without snippets it lists the
 * processed actions and the fields used. A build error exits with status 1.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.sysaza.generationrules.ToolsMemoryCompile;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.bson.Document;

/**
 * Builds one logic block: GenerateLogicBlock block.json [snippetsDir] [--catalogue catalogue.json].
 * A snippet file's key is its name without extension, first "_" read as ":" (br_class2.twig is br:class2).
 */
public class GenerateLogicBlock {

  public static void main(String[] args) throws Exception {
    Document block = Document.parse(Files.readString(Path.of(args[0])));
    Map<String, String> snippets = null;
    Path catalogue = null;
    for (int i = 1; i < args.length; i++) {
      if (args[i].equals("--catalogue")) {
        // The pre-increment takes the next argument as the catalogue path, so a trailing
        // --catalogue with nothing after it throws ArrayIndexOutOfBoundsException.
        catalogue = Path.of(args[++i]);
      } else {
        // Any other argument is taken as a snippets folder; if several are given, only the last
        // folder's map is kept.
        snippets = readSnippets(Path.of(args[i]));
      }
    }

    LogicBlockBuilderMain builder = new LogicBlockBuilderMain(snippets, Locale.ENGLISH);
    if (catalogue != null) {
      Document actions = Document.parse(Files.readString(catalogue));
      Map<String, Document> logicActions = new HashMap<>();
      // Each top-level key is an action id whose value must be a document; get with Document.class
      // throws ClassCastException for any other value.
      actions.keySet().forEach(id -> logicActions.put(id, actions.get(id, Document.class)));
      // setLogicActions is static, so the catalogue applies to the class as a whole, and it is set
      // before buildRuleFromLogicBlock runs.
      LogicBlockBuilderMain.setLogicActions(logicActions);
      builder.setValidateLogicBlock(true);
    }

    try {
      builder.buildRuleFromLogicBlock(block);
    } catch (NwAppLBGenerationException ex) {
      // The translated message is printed only when there are no formatted messages, so each
      // failure prints at least one line.
      if (ex.getFormattedErrorMessages().isEmpty()) {
        System.out.println("Error: " + ex.getTranslatedMessage(Locale.ENGLISH));
      }
      ex.getFormattedErrorMessages().forEach(m -> System.out.println("Error: " + m.getErrorMessage()));
      System.exit(1);
    }

    builder.getLbValidationErrors().forEach(e -> System.out.println("Validation: " + e.getValidationErrorText()));
    if (snippets != null) {
      String source = builder.getMainJavaClassSourceText();
      System.out.println(source);
      Document result = new Document();
      // The block's LogicBlock string is used as the class name for the source; Status and
      // BuildMessage are then read back from the result document.
      ToolsMemoryCompile.compileFile(block.getString("LogicBlock"), source, result);
      System.out.println("Status: " + result.getString("Status"));
      if (!"Success".equals(result.getString("Status"))) {
        System.out.println("BuildMessage: " + result.getString("BuildMessage"));
      }
    } else {
      // Actions are printed in action-number order, and an action is marked disabled only when its
      // instance has disabled set to true, which defaults to false.
      builder.getProcessedAndDisabledLogicActions().stream().sorted(Comparator.comparingInt(a -> a.getActionNumber()))
          .forEach(a -> System.out.println("Action " + a.getActionNumber() + ": "
              + LogicActionID.getActionName(a.getLogicActionId()) + " " + a.getLogicActionId() + ", level " + a.getLevelNo()
              + (a.getLogicActionInstance().getBoolean("disabled", false) ? ", disabled" : "")));
      System.out.println("Fields used: " + builder.getLbFieldsUsed());
    }
  }

  private static Map<String, String> readSnippets(Path folder) throws Exception {
    Map<String, String> snippets = new HashMap<>();
    try (Stream<Path> files = Files.list(folder)) {
      for (Path file : (Iterable<Path>) files::iterator) {
        // Example: a.b_c_d.txt loses only its last extension, giving a.b_c_d, and then only its
        // first underscore becomes a colon, giving a.b:c_d. If two files reduce to the same key,
        // the later one listed overwrites the earlier, and Files.list gives no fixed order.
        String key = file.getFileName().toString().replaceFirst("\\.[^.]*$", "").replaceFirst("_", ":");
        snippets.put(key, Files.readString(file));
      }
    }
    return snippets;
  }
}
