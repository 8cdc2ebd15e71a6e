// Stand-in for the support-chat SDK's date helper (com.helpshift.common.util): UTC timestamps with
// millisecond precision.
package com.helpshift.common.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    /** Shared by all threads, so each use is synchronized. */
    public static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US) {
        {
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    };

    private DateUtil() {
    }

    /** -1 when the text is not a timestamp. */
    public static long toEpochMillis(String timestamp) {
        try {
            return TIMESTAMP_FORMAT.parse(timestamp).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
