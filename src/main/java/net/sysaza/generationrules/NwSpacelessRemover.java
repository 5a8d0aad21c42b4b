package net.sysaza.generationrules;

import org.jtwig.spaceless.remover.SpaceRemover;

/**
 * Strips whitespace from JTwig output: trims the result and blanks lines that hold only whitespace.
 */ 
public class NwSpacelessRemover implements SpaceRemover {

    /**
     * Removes whitespace from the module result.
     */
    @Override
    public String removeSpaces(String result) {

        // Example: "a\n  \n  \nb" becomes "a\n\nb"; \s+ spans newlines, so adjacent blank lines
        // merge.
        return result.trim().replaceAll("(?m)^\\s+$", "");
    }
}
