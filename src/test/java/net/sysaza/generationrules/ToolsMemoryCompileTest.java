/*
 * Checks ToolsMemoryCompile.compileFile through the Document it fills: a valid class succeeds and
 * stores Base64 class bytes, and a class with a syntax error fails with the compiler's message and
 * no bytes.
 */
package net.sysaza.generationrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class ToolsMemoryCompileTest {

  @Test
  void compilesAgainstTheClassPathAndKeepsTheClassBytes() {
    final Document insDoc = new Document();
    assertTrue(ToolsMemoryCompile.compileFile("Hello",
        "public class Hello { Runnable r = () -> {}; org.bson.Document d = new org.bson.Document(); }", insDoc));
    assertEquals("Success", insDoc.getString("Status"));
    final byte[] bytes = Base64.getDecoder().decode(insDoc.getString("ClassBytes"));
    // A real class file begins with the well-known magic number 0xCAFEBABE.
    assertEquals(0xCAFEBABE, java.nio.ByteBuffer.wrap(bytes).getInt());
  }

  @Test
  void reportsTheDiagnosticsOfABrokenClass() {
    final Document insDoc = new Document();
    assertFalse(ToolsMemoryCompile.compileFile("Broken", "public class Broken { int x = ; }", insDoc));
    assertEquals("Failed", insDoc.getString("Status"));
    assertTrue(insDoc.getString("BuildMessage").contains("illegal start of expression"));
    assertFalse(insDoc.containsKey("ClassBytes"));
  }
}
