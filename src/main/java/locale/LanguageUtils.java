package locale;

import java.util.Locale;

public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** The language code of the current default locale, e.g. "zh" or "en". */
    public static String getCurrentLanage() {
        return Locale.getDefault().getLanguage();
    }
}
