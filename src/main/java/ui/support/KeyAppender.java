package ui.support;

public class KeyAppender {
    /**
     * Appends the four parts to key in order.
     */
    public static void append(StringBuilder key, String first, String separator, String second, String separator2) {
        key.append(first).append(separator).append(second).append(separator2);
    }
}
