package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /**
     * Formats epoch milliseconds for a row, e.g. "16 Dec 2026, 06:30 PM".
     */
    public static String format(long date) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(date));
    }
}
