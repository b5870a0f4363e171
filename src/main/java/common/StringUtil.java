package common;

public final class StringUtil {
    /**
     * Null, empty or whitespace only is blank.
     */
    public static boolean isBlank(String text) {
        // trim drops every char up to space, so tabs and newlines alone count as blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
