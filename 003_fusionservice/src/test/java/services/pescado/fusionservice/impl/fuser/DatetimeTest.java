package services.pescado.fusionservice.impl.fuser;

import Helper.DateAccessor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Assert;
import org.junit.Test;

public class DatetimeTest {

	@Test
	public void testFormattedTimeIsReadBackToTheSameInstant() throws Exception {
		TimeZone defaultZone = TimeZone.getDefault();
		// Datetime reads the wall time in the default zone and subtracts the offset it was given.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+03:00"));
			c.clear();
			c.set(2011, Calendar.JUNE, 1, 10, 0, 0);
			String formatted = DateAccessor.formatISODateTimeWithTimezone(c);
			Assert.assertEquals("2011-06-01T10:00:00+03:00", formatted);

			Assert.assertEquals(c.getTimeInMillis(), DateAccessor.parseISODateTimeWithTimezone(formatted).getTimeInMillis());
			Datetime dt = new Datetime(formatted);
			Assert.assertEquals(3, dt.timeZone);
			Assert.assertEquals(c.getTimeInMillis() / 1000, dt.secCounter);

			// UTC is written as +00:00, which Datetime reads; "Z" it would not.
			c.setTimeZone(TimeZone.getTimeZone("UTC"));
			formatted = DateAccessor.formatISODateTimeWithTimezone(c);
			Assert.assertEquals("2011-06-01T07:00:00+00:00", formatted);
			Assert.assertEquals(c.getTimeInMillis() / 1000, new Datetime(formatted).secCounter);
		} finally {
			TimeZone.setDefault(defaultZone);
		}
	}
}
