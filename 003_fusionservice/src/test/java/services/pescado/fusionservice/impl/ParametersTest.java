/*
 * Checks the time windows that Parameters derives from request parameters. For a daily task, the
 * observed window ends and the forecasted window starts at today's daily time. An explicit
 * timeStart and timeEnd are normalised by the plain getters and returned unchanged by the getters
 * that take a data nature.
 */
package services.pescado.fusionservice.impl;

import Helper.DateAccessor;

import java.time.LocalDate;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import services.pescado.common.ParameterType;

/** The time windows that retrieveData and calculateFusion read from the request parameters. */
public class ParametersTest {

	private static final String OBSERVED = "http://www.pescado-project.eu/ontology/pescado.owl#observed";
	private static final String FORECASTED = "http://www.pescado-project.eu/ontology/pescado.owl#forecasted";

	@Test
	public void testDailyTaskWindows() throws Exception {
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("frequency", "daily"));
		parameter.add(StandIns.parameter("dailyTime", "08:00:00+03:00"));
		parameter.add(StandIns.parameter("hoursInPastToConsider", "6"));
		parameter.add(StandIns.parameter("hoursInFutureToConsider", "12"));
		Parameters params = new Parameters(parameter);
		// Today's 08:00 at +03:00 in epoch milliseconds is the reference point. With 6 past and 12
		// future hours, the observed window runs from 02:00 to 08:00 and the forecasted window
		// from 08:00 to 20:00.
		long eight = OffsetTime.parse("08:00:00+03:00").atDate(LocalDate.now(ZoneOffset.ofHours(3))).toInstant().toEpochMilli();

		// observed: the hours in the past up to the daily time; forecasted: from it into the future
		Assert.assertEquals(eight - 6 * DateAccessor.MILLISPERHOUR, millis(params.getStartDateTime(OBSERVED)));
		Assert.assertEquals(eight, millis(params.getEndDateTime(OBSERVED)));
		Assert.assertEquals(eight, millis(params.getStartDateTime(FORECASTED)));
		Assert.assertEquals(eight + 12 * DateAccessor.MILLISPERHOUR, millis(params.getEndDateTime(FORECASTED)));

		// 24 hours in the past start at midnight
		params.setHoursInPast(24);
		// With 24 hours, the expected start is not 08:00 of the day before but the start of the
		// previous day. That date is taken at +03:00, while the midnight is taken in the JVM's
		// default zone.
		Assert.assertEquals(LocalDate.now(ZoneOffset.ofHours(3)).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				millis(params.getStartDateTime(OBSERVED)));
	}

	@Test
	public void testRequestWindow() throws Exception {
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("timeStart", "2011-04-28T00:00Z"));
		parameter.add(StandIns.parameter("timeEnd", "2011-04-28T23:00:00+03:00"));
		Parameters params = new Parameters(parameter);

		// The plain getters normalise the times: "2011-04-28T00:00Z" comes back with seconds and
		// as +00:00. The getters that take a data nature return the strings exactly as given.
		Assert.assertEquals("2011-04-28T00:00:00+00:00", params.getStartDateTime());
		Assert.assertEquals("2011-04-28T23:00:00+03:00", params.getEndDateTime());
		Assert.assertEquals("2011-04-28T00:00Z", params.getStartDateTime(OBSERVED));
		Assert.assertEquals("2011-04-28T23:00:00+03:00", params.getEndDateTime(FORECASTED));
		// no frequency counts as hourly
		Assert.assertEquals("http://www.pescado-project.eu/ontology/pescado.owl#hourlyTaskFrequencyType", params.getFrequency());
	}

	/**
	 * Converts an ISO date-time with offset to epoch milliseconds, so windows are compared as
	 * instants rather than as strings.
	 */
	private static long millis(String isoDateTime) throws Exception {
		return DateAccessor.parseISODateTimeWithTimezone(isoDateTime).getTimeInMillis();
	}
}
