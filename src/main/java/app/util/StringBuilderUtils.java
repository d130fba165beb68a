package app.util;

public class StringBuilderUtils {

    /**
     * Replaces every occurrence in place. The search resumes after each inserted replacement, so a
     * replacement that contains the target is not replaced again.
     */
    public static void replaceAll(StringBuilder builder, String target, String replacement) {
        // For example, "aa" with target "a" and replacement "ba" gives "baba". The inserted "a" is
        // skipped.
        int index = builder.indexOf(target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            index = builder.indexOf(target, index + replacement.length());
        }
    }
}
