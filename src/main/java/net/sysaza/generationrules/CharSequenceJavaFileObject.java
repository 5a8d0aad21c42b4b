package net.sysaza.generationrules;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * Java source held in memory, for {@link ToolsMemoryCompile}. Its name is the class name, so a
 * public class must be named after it.
 */
public class CharSequenceJavaFileObject extends SimpleJavaFileObject {
    private final CharSequence content;

    /**
     * @param className The name of the class in the source, dots separating any package.
     * @param content The source text.
     */
    public CharSequenceJavaFileObject(String className, CharSequence content) {
        super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
        this.content = content;
    }

    @Override
    public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return content;
    }
}
