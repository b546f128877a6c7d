package app.bluetooth.device;

import android.icu.text.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logutil.TwsLogUtils;

// Helpers that format hour/minute strings and adjust a shared calendar.
public abstract class TimeFormatUtils {
    public static final Calendar calendar = Calendar.getInstance();

    // Format a timestamp with the locale's hour/minute pattern.
    public static String formatHourMinute(long epochMillis) {
        try {
            // "Hm" is a skeleton, so the locale decides separator and padding. Any failure is
            // logged and yields an empty string.
            return DateFormat.getPatternInstance("Hm", Locale.getDefault()).format(new Date(epochMillis));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TimeFormatUtils", "hourMinute convert failed: " + epochMillis, e);
            return "";
        }
    }

    // Set the shared global calendar instance to 23:59:59.999.
    public static void setToEndOfDay() {
        Calendar calendar = TimeFormatUtils.calendar;
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. The date part
        // is left unchanged.
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
    }
}
