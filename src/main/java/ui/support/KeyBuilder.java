package ui.support;

public class KeyBuilder {
    /**
     * Appends first, separator and second to key and returns the whole key.
     */
    public static String build(StringBuilder key, String first, String separator, String second) {
        return key.append(first).append(separator).append(second).toString();
    }
}
