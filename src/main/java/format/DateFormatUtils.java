package format;

import android.icu.text.DateFormat;

import java.util.Date;
import java.util.Locale;

/**
 * Dates written for the user's locale.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /** Year, month, day, hour and minute, arranged as the locale writes them. */
    public static String formatFullDate(long timestamp) {
        return DateFormat.getPatternInstance("yMMMMdHm", Locale.getDefault()).format(new Date(timestamp));
    }
}
