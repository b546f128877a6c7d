package timeutil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day alignment and the time and date texts of the temperature chart, in the default locale.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Moves the calendar to the start of its day. */
    public static void alignToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** The time of day as HH:mm. */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The date alone, in the locale's medium form. */
    public static String formatDate(long timeMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Both dates joined by a dash. */
    public static String formatDateRange(long startMillis, long endMillis) {
        return formatDate(startMillis) + " - " + formatDate(endMillis);
    }
}
