package net.sysaza.generationrules;

import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import net.sysaza.utilities.NwServerLogger;

import org.bson.Document;

/**
 * Compile a Java class from a String into a BSON document.
 * The compiler is configured in {@link net.sysaza.generationrules.ToolsMemoryCompile#OPTIONS}. 
 */
public class ToolsMemoryCompile {
    private ToolsMemoryCompile() {}

    private static final JavaCompiler COMPILER = ToolProvider.getSystemJavaCompiler();
    /**
     * Compiles against this JVM's own classpath, so generated source can use any class on it, and
     * emits Java 17 class files.
     */
    private static final List<String> OPTIONS = List.of(
                "-Xlint:all",
                "-deprecation",
                "-target","17",
                "-source","17",
                "-classpath", System.getProperty("java.class.path")
        );

    /**
     * Compiles the Java source in memory and stores the outcome in the given document: on success the
     * Base64-encoded class bytes, on failure the compiler diagnostics.
     * 
     * @param blockName The unique name of the Java file.
     * @param sourceFile String containing the entire Java source file. 
     * @param insDoc Document which will be updated with the compile status and either the class bytes or the build message. 
     * @return Returns true if the Java was compiled successfully and false if the Java failed to compile. 
     */
    public static boolean compileFile( String blockName, String sourceFile, Document insDoc) {
        List<JavaFileObject> compUnits = List.of(
                new CharSequenceJavaFileObject( blockName, sourceFile )
        );

        // Collects every diagnostic, including warnings from -Xlint:all, so a failed BuildMessage
        // can also carry warnings.
        var diagnostics = new DiagnosticCollector<JavaFileObject>();

        NwServerLogger.trace(() -> "Init logic block compile task for: " + blockName); 
        boolean success;
        // Try-with-resources closes the file manager, so the class bytes are read inside the
        // block, before close.
        try (CompilerFileManager fileManager = new CompilerFileManager(COMPILER.getStandardFileManager(null, null, null))  ) {
            NwServerLogger.trace(() -> "Run logic block compile task."); 
            JavaCompiler.CompilationTask task = COMPILER.getTask(null, fileManager, diagnostics, OPTIONS, null, compUnits);
            NwServerLogger.trace(() -> "Complete logic block compile task."); 
            success = task.call();
            if (!success){
                insDoc.put("Status","Failed");
                // Messages are concatenated with no separator; getMessage(null) uses the default
                // locale.
                var buildMessage = diagnostics.getDiagnostics().stream()
                    .map( d -> d.getMessage(null) )
                    .collect( Collectors.joining());
                insDoc.put("BuildMessage", buildMessage);
            } else {
                byte[] classBytes = fileManager.getClassBytes();
                insDoc.put("Status","Success");
                insDoc.put("ClassBytes", Base64.getEncoder().encodeToString(classBytes));
            } 
        } catch (IOException ex) {
            // On IOException, insDoc receives no Status entry and false is returned.
            NwServerLogger.error( "Failed to compiler error: " + ex.getMessage());
            success = false;
        }

        return success;
    }    
}
