package Helper;

import Helper.io.Properties;
import Helper.logging.LogEx;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for various date related functionality.
 * TODO: Pooling of formatters, removing of "static"
 */
public class DateAccessor {

    /** Number of seconds per hour. */
    public static final int SECONDSPERHOUR = 3600;
    /** Number of milliseconds per hour. */
    public static final long MILLISPERHOUR  = 3600 * 1000L;
    /** Number of milliseconds per day. */
    public static final long MILLISPERDAY   = 24 * SECONDSPERHOUR * 1000L;
    /** Number of milliseconds per week. */
    public static final long MILLISPERWEEK  = 7 * MILLISPERDAY;
    /** Number of milliseconds per month. */
    public static final long MILLISPERMONTH = 31 * MILLISPERDAY;  // Average days for a month = 30.4375
    /** Number of milliseconds per quarter. */
    public static final long MILLISPERQUARTER = 3 * MILLISPERMONTH;
    /** Number of milliseconds per year. */
    public static final long MILLISPERYEAR  = 12 * MILLISPERMONTH;  // Average days for a year  = 365.25

    /**
     * Date format indices.
     */
    public static final int DATE         = 0;
    public static final int TIME         = 1;
    public static final int LONG         = 2;
    public static final int ISO          = 3;
    public static final int DATETIME     = 4;
    public static final int ISOSHORT     = 5;

    private static final String DATESTR      = "DATE";
    private static final String TIMESTR      = "TIME";
    private static final String DATETIMESTR  = "DATETIME";
    private static final String LONGSTR      = "LONG";
    private static final String ISOSTR       = "ISO";
    private static final String ISOSHORTSTR  = "ISOSHORT";

    private static final String TYPE_NAMES[] = { DATESTR, TIMESTR, LONGSTR, ISOSTR, DATETIMESTR, ISOSHORTSTR };

    private static final DateTimeFormatter ISO_DATE_TIME_WITH_OFFSET =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    // This is not hot-safe ... but we use singleton anyway ...
    private static final DateAccessor INSTANCE = new DateAccessor();

    /**
     * Configuration facade. Loads the various Date/Time formats for later use.
     */
    public static void init(Properties prop) {
        INSTANCE.readDefaultFormats(prop);
    }

    public static String dateFormat() {
        return INSTANCE.type(DATE);
    }

    public static String timeFormat() {
        return INSTANCE.type(TIME);
    }

    public static String getType(int index) {
        return INSTANCE.type(index);
    }

    /**
     * Format the given subject with the date format. The subject must be a Date, otherwise an
     * IllegalArgumentException is thrown.
     */
    public static String format(Object subject) {
        return format(subject, DATE);
    }

    public static String format(Object subject, int formatType) {
        if (subject instanceof Date) {
            return INSTANCE.formatString((Date) subject, formatType);
        } else {
            throw new IllegalArgumentException("subject must be an instance of java.util.Date but is " + subject.getClass());
        }
    }

    public static String format(Object subject, String formatString) {
        if (subject instanceof Date) {
            return INSTANCE.formatString((Date) subject, formatString);
        } else {
            throw new IllegalArgumentException("subject must be an instance of java.util.Date " + subject.getClass());
        }
    }

    /**
     * @deprecated use {@code format(Object, String)}.
     */
    @Deprecated
    public static String format(Object subject, String formatString, Locale locale) {
        return format(subject, formatString);
    }

    /**
     * Parse the given formatted String using its internal knowledge.
     */
    public static Timestamp parse(String formattedDate) throws ParseException {
        return parse(formattedDate, DATE);
    }

    public static Timestamp parse(String formattedDate, int formatType) throws ParseException {
        return new Timestamp(INSTANCE.parseString(formattedDate, formatType).getTime());
    }

    public static Timestamp parseISO(String formattedDate) throws ParseException {
        // Try ISO format. This can handle "short" formats, i.e. seconds, minutes and hours may be omitted.
        try {
            return parse(formattedDate, "yyyy-MM-dd'T'HH:mm:ss");
        } catch (ParseException ex) {
            // try next
        }
        try {
            return parse(formattedDate, "yyyy-MM-dd'T'HH:mm");
        } catch (ParseException ex) {
            // try next
        }
        try {
            return parse(formattedDate, "yyyy-MM-dd");
        } catch (ParseException ex) {
            // try next
        }
        return parse(formattedDate, "yyyy");
    }

    public static Timestamp parse(String formattedDate, String formatString) throws ParseException {
        return new Timestamp(INSTANCE.parseString(formattedDate, formatString).getTime());
    }

    /**
     * Format the given calendar as ISO date and time with the numeric offset of its time zone,
     * e.g. "2011-06-01T10:00:00+03:00" ("+00:00" for UTC).
     */
    public static String formatISODateTimeWithTimezone(Calendar c) {
        return ISO_DATE_TIME_WITH_OFFSET.format(c.toInstant().atZone(c.getTimeZone().toZoneId()));
    }

    /**
     * Parse an ISO date and time with offset, e.g. "2011-06-01T10:00:00.000+03:00" or
     * "2011-06-01T07:00:00Z". The calendar is in the time zone of the offset.
     */
    public static Calendar parseISODateTimeWithTimezone(String formattedDate) throws ParseException {
        try {
            return GregorianCalendar.from(OffsetDateTime.parse(formattedDate).toZonedDateTime());
        } catch (DateTimeParseException ex) {
            throw new ParseException(ex.getMessage(), ex.getErrorIndex());
        }
    }

    /**
     * Parse an ISO time with offset, e.g. "08:00:00+02:00", as that time of today in the time zone
     * of the offset.
     */
    public static Calendar parseISOTimeWithTimezone(String formattedTime) throws ParseException {
        try {
            OffsetTime time = OffsetTime.parse(formattedTime);
            return GregorianCalendar.from(time.atDate(LocalDate.now(time.getOffset())).toZonedDateTime());
        } catch (DateTimeParseException ex) {
            throw new ParseException(ex.getMessage(), ex.getErrorIndex());
        }
    }

    public static long getDaysForward(int numOfDays) {
        return INSTANCE.daysForward(numOfDays);
    }

    public static long getDaysBack(int numOfDays) {
        return INSTANCE.daysForward(-numOfDays);
    }

    public static DateFormat createFormatter(String formatString, Locale locale, TimeZone timeZone) {
        /*
         * Retrieve a locale-dependent SimpleDateFormat via the locale's date-time instance.
         */
        DateFormat df =
                DateFormat.getDateTimeInstance(DateFormat.SHORT /* dateStyle */, DateFormat.SHORT
                        /* timeStyle */, locale);

        SimpleDateFormat formatter= null;
        try {
            formatter = (SimpleDateFormat) df;
            formatter.applyLocalizedPattern(formatString);
        } catch (ClassCastException ex) {
            // this should happen for non-gregorian Calendars, e.g. il_HE ...
            formatter = new SimpleDateFormat(formatString);
        } catch (IllegalArgumentException ex) {
            formatter = new SimpleDateFormat(formatString);
        }

        // DON't ever forget this !!!
        formatter.setTimeZone(timeZone);

        return formatter;
    }

    //
    //
    // instance version
    //
    //

    protected String[] types = {
            // date formats
            "dd.MM.yyyy",
            "HH:mm",
            // long date and time
            "dd.MM.yyyy HH:mm:ss",
            // iso
            "yyyy-MM-dd'T'HH:mm:ss.SS",
            "dd.MM.yyyy HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss"
    };

    protected TimeZone timeZone;
    protected Locale locale;

    public String type(int index) {
        return this.types[index];
    }

    public DateAccessor() {
        this(null, null);
    }

    public DateAccessor(Locale locale) {
        this(locale, null);
    }

    public DateAccessor(Locale locale, TimeZone timeZone) {
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.timeZone = timeZone == null ? TimeZone.getTimeZone("ECT") : timeZone;
    }

    public void readDefaultFormats(Properties prop) {
        LogEx.info("    Reading date-accessor formats ...");
        for (int i = 0; i < types.length; i++) {
            String key = "DateAccessor." + TYPE_NAMES[i];
            String type = prop.getString(key);
            if (type != null) {
                types[i] = type;
            }
            LogEx.info("        " + key + " = " + types[i]);
        }
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    // FIXME: check DayLightSavings ... how does this work in the controller ?
    public long daysForward(int numOfDays) {
        Calendar c = Calendar.getInstance(locale);
        c.add(Calendar.DATE, numOfDays);

        return c.getTimeInMillis();
    }

    public String formatString(Date subject, int formatType) {
        return formatString(subject, types[formatType]);
    }

    public String formatString(Date date, String formatString) {
        return createFormatter(formatString, locale, timeZone).format(date);
    }

    public Date parseString(String formattedDate, int formatType) throws ParseException {
        return parseString(formattedDate, types[formatType]);
    }

    public Date parseString(String formattedDate, String formatString) throws ParseException {
        return createFormatter(formatString, locale, timeZone).parse(formattedDate);
    }
}
