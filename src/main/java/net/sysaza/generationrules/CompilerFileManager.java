package net.sysaza.generationrules;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * A file manager that keeps compiled class files in memory instead of writing them to disk, for
 * {@link ToolsMemoryCompile}. It holds the bytes of one class, the first top-level class written;
 * the class files of nested and anonymous classes (names with '$') are dropped. close() is
 * inherited and still throws IOException.
 */
public class CompilerFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {
    private ByteArrayOutputStream classBytes;

    public CompilerFileManager(StandardJavaFileManager fileManager) {
        super(fileManager);
    }

    /**
     * The bytes of the compiled class; empty before a class has been written.
     */
    public byte[] getClassBytes() {
        return classBytes == null ? new byte[0] : classBytes.toByteArray();
    }

    /**
     * Class files go to memory; any other output goes to the wrapped file manager.
     */
    @Override
    public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling)
            throws IOException {
        if (kind != Kind.CLASS) {
            return super.getJavaFileForOutput(location, className, kind, sibling);
        }
        final boolean topLevel = className.indexOf('$') < 0;
        return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension), kind) {
            @Override
            public OutputStream openOutputStream() {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (topLevel && classBytes == null) {
                    classBytes = out;
                }
                return out;
            }
        };
    }
}
