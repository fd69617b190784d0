/*
 * Parses ISO-like timestamps with an optional whole-hour zone into a Calendar, exposes its fields,
 * and keeps secCounter and hourCounter as epoch seconds and hours shifted by the zone. The
 * constructor tries five patterns in order and records which one matched. addSeconds and
 * convertToGMT change the calendar and then call refreshFields to recompute the public fields.
 * getStringDate writes the time back in a form that the first two patterns accept, which is how
 * callers copy an existing instance.
 */
package services.pescado.fusionservice.impl.fuser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Datetime {
    /**
     * Patterns ending in SS read the zone's hour digits as milliseconds; the ex strings are sample
     * inputs used by testFormats.
     */
    public static String
            FORMAT1 = "yyyy-MM-dd'T'HH:mm:ss'+'SS",
            FORMAT1ex = "2010-05-30T23:59:59+01:00",
            FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss'-'SS",
            FORMAT2ex = "2010-05-30T23:59:59-01:00",
            FORMAT3 = "yyyy-MM-dd'T'HH:mm:ss'.000+'SS",
            FORMAT3ex = "2010-05-30T23:59:59.000+01:00",
            FORMAT4 = "yyyy-MM-dd'T'HH:mm:ss'.000-'SS",
            FORMAT4ex = "2010-05-30T23:59:59.000-01:00",
            FORMAT5 = "yyyy-MM-dd'T'HH:mm:ss",
            FORMAT5ex = "2010-05-30T23:59:59",
            FORMAT6ex = "2010-05-30T23:59:59.00",
            FORMAT7ex = "2010-05-30T23:59:59.000";

    /**
     * Epoch seconds of the calendar time minus timeZone hours, and that value in whole hours.
     */
    public long secCounter, hourCounter;
    /**
     * month runs from 1 to 12 while calMonth keeps Calendar's 0 to 11; timeZone is a signed
     * whole-hour offset.
     */
    public int usedFormat = 0,
            year, month, day, calMonth, dayOfWeek, hour, min = 0, sec = 0, timeZone = 0;
    Date date;
    Calendar cal = Calendar.getInstance();
    
    public Datetime(String timestamp) {
        boolean
                hasZone = true,
                posZone = true;
        
        // Non-lenient parsing rejects out-of-range fields. parse does not need to consume the
        // whole string, so the zoned patterns are tried before FORMAT5, which would also accept
        // them and drop the zone. Text after a matched prefix, such as the :00 of the zone or a
        // fraction of a second, is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT1);
        formatter.setLenient(false);
        
        try {
            date = formatter.parse(timestamp);
            hasZone = true;
            posZone = true;
            this.usedFormat = 1;
        } catch (ParseException ex) {
            formatter = new SimpleDateFormat(FORMAT2);
            formatter.setLenient(false);
            try {
                date = formatter.parse(timestamp);
                hasZone = true;
                posZone = false;
                this.usedFormat = 2;
            } catch (ParseException ex1) {
                formatter = new SimpleDateFormat(FORMAT3);
                formatter.setLenient(false);
                try {
                    date = formatter.parse(timestamp);
                    hasZone = true;
                    posZone = true;
                    this.usedFormat = 3;
                } catch (ParseException ex2) {
                    formatter = new SimpleDateFormat(FORMAT4);
                    formatter.setLenient(false);
                    try {
                        date = formatter.parse(timestamp);
                        hasZone = true;
                        posZone = false;
                        this.usedFormat = 4;
                    } catch (ParseException ex3) {
                        formatter = new SimpleDateFormat(FORMAT5);
                        formatter.setLenient(false);
                        try {
                            date = formatter.parse(timestamp);
                            hasZone = false;
                            this.usedFormat = 5;
                        } catch (ParseException ex4) {
                            System.err.println("Could not parse timestmap: " + timestamp);
                        }
                    }
                }
            } 
        }
        
        
        cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        
        year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        month = cal.get(Calendar.MONTH) + 1;
        calMonth = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        
        // the zone hours are parsed into the millisecond field
        if (hasZone) {
            timeZone = cal.get(Calendar.MILLISECOND);

        } else {
            timeZone = 0;
        }
          
        // FORMAT2 and FORMAT4 clear posZone, so -05:00 gives timeZone -5. For FORMAT5 timeZone is
        // already 0.
        if (!posZone ) {
            timeZone *= -1;
        }
        
        try {
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The zone value sits in the milliseconds, below 1000, so the division drops it. For
        // +01:00 the counter is the epoch seconds minus 3600.
        secCounter = (cal.getTimeInMillis() / 1000) - (timeZone * 3600);
        hourCounter = secCounter / 3600;

    }

    public void addSeconds( int seconds) {
        cal.add(Calendar.SECOND, seconds);

        refreshFields();
    }

    /**
     * calMonth and dayOfWeek are not recomputed here and keep their constructor values.
     */
    public void refreshFields() {
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);
        sec = cal.get(Calendar.SECOND);
        this.secCounter = (cal.getTimeInMillis() / 1000) - (timeZone * 3600);
        this.hourCounter = secCounter / 3600;

    }

    /**
     * Month, day, hour, minute and second are padded to two digits. The zone is written as sign,
     * two digits and :00, so timeZone -5 gives -05:00 and 10 gives +10:00.
     */
    public String getStringDate() {
        String smonth, sday, shour, smin, ssec, temp, zone = "";

        if (this.month < 10) {
            smonth = "0" + month;
        } else {
            smonth = String.valueOf(this.month);
        }
        if (this.day < 10) {
            sday = "0" + day;
        } else {
            sday = String.valueOf(day);
        }
        if (this.hour < 10) {
            shour = "0" + hour;
        } else {
            shour = String.valueOf(hour);
        }
        if (this.min < 10) {
            smin = "0" + min;
        } else {
            smin = String.valueOf(min);
        }
        if (this.sec < 10) {
            ssec = "0" + sec;
        } else {
            ssec = String.valueOf(sec);
        }

        String zeroPad = "0";
        if (this.timeZone > 9 || this.timeZone < -9) {
            zeroPad = "";
        }

        if (this.timeZone < 0) {
            zone = "-" + zeroPad + (this.timeZone * -1) + ":00";
        } else {
            zone = "+" + zeroPad + this.timeZone + ":00";
        }

        temp = this.year + "-" + smonth + "-" + sday + "T" + shour + ":" + smin + ":" + ssec + zone;
        return temp;
    }

    /**
     * timeZone is set before addSeconds so that refreshFields subtracts the new zone. Going from
     * +1 to +3, the calendar moves 7200 s ahead and 10800 s instead of 3600 s is subtracted, so
     * secCounter stays the same.
     */
    public void convertToGMT(int newGMT) {
        int currentZone = this.timeZone,
                separation = newGMT - currentZone;

        this.timeZone = newGMT;
        addSeconds( separation * 3600);
    }

    /**
     * Prints each sample with the number of the pattern that parsed it; the last two samples have
     * no pattern of their own and are read through FORMAT5.
     */
    public static void testFormats() {
        // tests several datetime formats.

        Datetime dt = new Datetime(FORMAT1ex);
        System.out.println("trying " + FORMAT1ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT2ex);
        System.out.println("trying " + FORMAT2ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT3ex);
        System.out.println("trying " + FORMAT3ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT4ex);
        System.out.println("trying " + FORMAT4ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT5ex);
        System.out.println("trying " + FORMAT5ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT6ex);
        System.out.println("trying " + FORMAT6ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

        dt = new Datetime(FORMAT7ex);
        System.out.println("trying " + FORMAT7ex);
        System.out.println(dt.getStringDate() + "\t parsing = " + dt.usedFormat);

    }
}
