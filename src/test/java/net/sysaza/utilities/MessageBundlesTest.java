/*
 * Checks the message bundles. One test walks the compiled classes, loads each nested ErrorCode
 * enum that implements ErrorCodeBase, and counts a code as missing when its English message equals
 * its bundle key. The other test checks placeholder filling and the fallbacks of
 * getLocalizedMessage.
 */
package net.sysaza.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;

import org.junit.jupiter.api.Test;

class MessageBundlesTest {

  @Test
  void everyErrorCodeHasASentenceInTheBundleOfItsErrorType() throws Exception {
    // Finds where the compiled classes live through the code source of a known class; Files.walk
    // then needs that location to be a directory.
    final Path classes = Path.of(NwAppLBGenerationException.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    final List<String> missing = new ArrayList<>();
    int codes = 0;
    try (Stream<Path> files = Files.walk(classes)) {
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("$ErrorCode.class"))::iterator) {
        // Turns a relative path such as net/sysaza/X$ErrorCode.class into the binary name
        // net.sysaza.X$ErrorCode for Class.forName; only '/' is replaced as a separator.
        final String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
        final Class<?> type = Class.forName(name);
        if (!ErrorCodeBase.class.isAssignableFrom(type)) {
          continue;
        }
        for (Object constant : type.getEnumConstants()) {
          final ErrorCodeBase code = (ErrorCodeBase) constant;
          codes++;
          // A message equal to the key means the lookup fell back, so the bundle has no sentence
          // for that code.
          if (code.getErrorMessage(Locale.ENGLISH).equals(code.getResourceBundleKey())) {
            missing.add(name + "." + code);
          }
        }
      }
    }
    // The lower bound makes the test fail if the walk finds almost no codes, which would otherwise
    // let an empty missing list pass.
    assertTrue(codes > 500, "codes found: " + codes);
    assertEquals(List.of(), missing);
  }

  @Test
  void fillsPlaceholdersInOrderAndFallsBackToTheKey() {
    // Placeholders are filled in argument order, Demo then 7, and a null locale still yields the
    // English sentence.
    assertEquals("The logic block Demo could not be generated; the error occurred at action 7.",
        NwAppLBGenerationException.ErrorCode.CATCH_PARSE_GEN_ERROR.getErrorMessage(null, "Demo", "7"));
    assertEquals("Sub Table", NwMessageUtils.getLocalizedMessage(Locale.ENGLISH, "nwapplbactionleafdatatypes", "Schema List"));
    // An unknown key returns the key followed by the arguments in brackets, and an unknown bundle
    // returns the bare key.
    assertEquals("NoSuchKey [a]", NwMessageUtils.getLocalizedMessage(Locale.ENGLISH, "nwapplbactionleafdatatypes", "NoSuchKey", "a"));
    assertEquals("k", NwMessageUtils.getLocalizedMessage(Locale.GERMAN, "nosuchbundle", "k"));
  }
}
