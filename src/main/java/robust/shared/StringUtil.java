/*
 * True for null or a zero-length string; whitespace-only text counts as non-empty.
 */
package robust.shared;

public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
