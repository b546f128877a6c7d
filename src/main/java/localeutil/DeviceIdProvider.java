package localeutil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Locale facts the text widgets read: whether a language's script draws marks above the Latin
 * ascender line, so that fields need more height.
 */
public final class DeviceIdProvider {
    /** Languages whose scripts stack vowel and tone marks above the letters. */
    private static final List<String> HIGH_ASCENDER_LANGUAGES = Arrays.asList("bo", "km", "lo", "my", "th", "vi");

    private DeviceIdProvider() {
    }

    /** True when the locale's language is one of the high-ascender languages; false for null. */
    public static boolean isHighAscenderLocale(Locale locale) {
        return locale != null && HIGH_ASCENDER_LANGUAGES.contains(locale.getLanguage());
    }
}
