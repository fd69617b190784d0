/*
 * Turns a request's list of property/content parameters into typed settings and rebuilds them as
 * outgoing parameters. The constructor indexes the list by property in ps, reads the time,
 * geometry and task settings through getTextValue, and closes the polygon if needed. The start and
 * end getters then derive a time window, either from the task settings and the current clock or
 * from the raw timeStart and timeEnd. getTimeSpaceParameters, getSpaceParameters and
 * getActivityParameters build new ParameterType lists from this state. Setters can replace the
 * window, the hours and the use case after construction, and every later getter call sees the new
 * values.
 */
package services.pescado.fusionservice.impl;

import Helper.DateAccessor;

import de.fraunhofer.iosb.sosclient.GMLHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import services.pescado.common.PESCaDOException;
import services.pescado.common.PESCaDOExceptionEx;
import services.pescado.common.ParameterType;

/**
 * Utility class that knows how to access the common parameter types.
 */
public class Parameters {
    /** the namespace of the PESCaDO Ontology. */
    public static final String NS_PESCADO =
            "http://www.pescado-project.eu/ontology/pescado.owl#";
    /**
     * Plain keys read from the incoming list; they are looked up without the namespace, exactly as
     * the request's properties carry them.
     */
    public static final String USER_PARAM = "user";
    public static final String ACTIVITY_PARAM = "activity";
    public static final String TIME_START_PARAM = "timeStart";
    public static final String TIME_END_PARAM = "timeEnd";

    public static final String GEO_TYPE_PARAM = "geoType";
    public static final String GEO_POLYGON_PARAM = "geoPolygon";

    public static final String FREQUENCY = "frequency";
    public static final String ONLY_IF_EXCEEDANCE = "onlyIfExceedance";
    public static final String DAILY_TIME = "dailyTime";
    public static final String HOURS_IN_PAST = "hoursInPastToConsider";
    public static final String HOURS_IN_FUTURE = "hoursInFutureToConsider";
    public static final String SUBMISSION_TIME = "hasRequestSubmissionDateTime";

    public static final String USE_CASE = "NotDetailedAirQuality";

    private static final String FORECASTED =
            NS_PESCADO + "forecasted";
    private static final String OBSERVED =
            NS_PESCADO + "observed";

    /**
     * Namespaced property names used on the outgoing parameters, unlike the plain request keys
     * above.
     */
    public static final String PARAM_FROM_DATE_TIME =
            NS_PESCADO + "hasFromDateTime";
    public static final String PARAM_TO_DATE_TIME =
            NS_PESCADO + "hasToDateTime";
    public static final String PARAM_GEO_AREA_TYPE =
            NS_PESCADO + "hasGeoAreaType";
    public static final String PARAM_GEO_AREA_LOCATION =
            NS_PESCADO + "hasGeoAreaLocation";

    public static final String PARAM_ONLY_IF_EXCEEDANCE =
            NS_PESCADO + "hasTaskOnlyIfExceendance";
    public static final String PARAM_FREQUENCY =
            NS_PESCADO + "hasTaskFrequency";
    public static final String PARAM_DAILY_TIME =
            NS_PESCADO + "hasTaskDailyAtTime";
    public static final String PARAM_HOURSE_IN_PAST =
            NS_PESCADO + "hasTaskPastHours";
    public static final String PARAM_HOURSE_IN_FUTURE =
            NS_PESCADO + "hasTaskFutureHours";

    /** The parameters that should not be included in the activity parameters. */
    private static final Set<String> IGNORE_PARAMS =
            new HashSet<>(2);
    static {
        // These keys are served by dedicated getters, so getActivityParameters skips them. The
        // task keys such as frequency or dailyTime are not listed here and are therefore passed on
        // as activity parameters too.
        Collections.addAll(IGNORE_PARAMS,
                USER_PARAM, ACTIVITY_PARAM,
                TIME_START_PARAM, TIME_END_PARAM, GEO_TYPE_PARAM,
                GEO_POLYGON_PARAM);
    }

    private final Map<String, List<Object>> ps = new HashMap<>();
    private final boolean isArea;
    private String timeStart;
    private String timeEnd;
    private final List<Double> polygon;

    private final boolean onlyIfExceedance;
    private final String frequency;
    private final String dailyTime;
    private int hoursInPast;
    private int hoursInFuture;
    private final String submissionTime;

	private String useCase;

    private static final Logger LOGGER = Logger.getLogger("UIS");

    public Parameters(final List<ParameterType> parameters) throws ParseException {
        for (ParameterType p : parameters) {
            // If a property appears twice, only its last content list is kept, because put
            // replaces the earlier entry.
            ps.put(p.getProperty(), p.getContent());
        }
        // Starts as USE_CASE, so the use-case fallback in the typed start and end getters stays
        // off until setUseCase supplies a different value.
        useCase = USE_CASE;
        timeStart = getTextValue(TIME_START_PARAM);
        timeEnd = getTextValue(TIME_END_PARAM);

        String geoType = getTextValue(GEO_TYPE_PARAM);
        // A missing geoType counts as an area. Any value other than exactly area makes isArea
        // false, which drops the area-type parameter from the outputs.
        isArea = geoType == null || "area".equals(geoType);

        String p = getTextValue(GEO_POLYGON_PARAM);
        // Flat x,y coordinate values parsed by GMLHelper; stays null when no polygon was sent.
        polygon = p != null ? GMLHelper.parseDoubleValues(
                p, " ", ",", ".") : null;
        String exd = getTextValue(ONLY_IF_EXCEEDANCE);
        if (exd != null) {
            // Only the exact lowercase text true enables the flag; any other value, TRUE included,
            // leaves it false.
            onlyIfExceedance = getTextValue(ONLY_IF_EXCEEDANCE).equals("true");
        } else {
            onlyIfExceedance = false;
        }

        frequency = getTextValue(FREQUENCY);
        dailyTime = getTextValue(DAILY_TIME);

        submissionTime = getTextValue(SUBMISSION_TIME);
        String hip = getTextValue(HOURS_IN_PAST);
        if (hip != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException out of the
            // constructor; a missing value means zero hours.
            hoursInPast = Integer.parseInt(getTextValue(HOURS_IN_PAST));
        } else {
            hoursInPast = 0;
        }

        String hif = getTextValue(HOURS_IN_FUTURE);
        if (hif != null) {
            hoursInFuture = Integer.parseInt(getTextValue(HOURS_IN_FUTURE));
        } else {
            hoursInFuture = 0;
        }

        // Closes the ring by repeating the first point when the last pair differs, comparing with
        // Double.equals. Example: 0,0 1,0 1,1 becomes 0,0 1,0 1,1 0,0 with eight values; an
        // already closed list is left unchanged.
        if (polygon != null && !polygon.isEmpty()) {
            int size = polygon.size();
            if (size < 2) {
                return; // incomplete polygon
            }
            Double x1 = polygon.get(0);
            Double y1 = polygon.get(1);
            if (!x1.equals(polygon.get(size - 2))
                    || !y1.equals(polygon.get(size - 1))) {
                // auto-close
                polygon.add(x1);
                polygon.add(y1);
            }
        }
    }

    public String getSubmissionTime() {
        return submissionTime;
    }

    public boolean isOnlyIfExceedance() {
        return onlyIfExceedance;
    }

    public String getFrequency() {
        // Any value containing daily maps to the daily type and everything else to hourly. The
        // time getters test for exactly daily, so a value such as twice daily counts as daily here
        // but not there.
        if (frequency != null && frequency.contains("daily")) {
            return "http://www.pescado-project.eu/ontology/pescado.owl#dailyTaskFrequencyType";
        }

        return "http://www.pescado-project.eu/ontology/pescado.owl#hourlyTaskFrequencyType";
    }

    public String getDailyTime() {
        return dailyTime;
    }

    public int getHoursInPast() {
        return hoursInPast;
    }


    public int getHoursInFuture() {
        return hoursInFuture;
    }

    public String getUser() {
        return getTextValue(USER_PARAM);
    }

    public String getActivity() {
        return getTextValue(ACTIVITY_PARAM);
    }

    /**
     * Start of the window without a data type. With frequency daily and a dailyTime, it is
     * dailyTime minus hoursInPast; with daily but no dailyTime, the raw timeStart. With any other
     * frequency it is now minus hoursInPast, and with no frequency it is timeStart with a trailing
     * Z rewritten as an explicit zero offset.
     */
    public String getStartDateTime() throws PESCaDOException {
		LOGGER.info(new StringBuilder("timeStart: ").append(this.timeStart).toString());
		if (this.frequency != null) {
			 if (this.frequency.equals("daily")) {
					 if (this.dailyTime != null) {
			        // daily-time is in ISO time (maybe with timezone) so we use the parse-/formatISOTime functions
							try {
								Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
			            // Example: a parsed time of 08:00 with hoursInPast 6 gives 02:00 the same
			            // day. With 24 it moves to the previous day, and the block below then
			            // resets it to 00:00.
			            c.add(Calendar.HOUR_OF_DAY, -this.hoursInPast);

			            // should we set the hour to zero?
			            if (this.hoursInPast == 24) {
			            	c.set(Calendar.HOUR_OF_DAY, 0);
			                c.set(Calendar.MINUTE, 0);
			                c.set(Calendar.SECOND, 0);
			                c.set(Calendar.MILLISECOND, 0);
			            }
						// setTimeZone keeps the instant and only changes the zone its fields are
						// expressed in. The midnight reset above therefore happens in the parsed
						// zone, not in the default one.
						c.setTimeZone(TimeZone.getDefault()); // CUT TIMEZONE
			            return DateAccessor.formatISODateTimeWithTimezone(c);
							} catch (ParseException e) {
								e.printStackTrace();
								throw PESCaDOExceptionEx.with("Exception raised calculating start time", "", "FS", e);
							}
				 }
				 return this.timeStart;
			 } else {
				 // Non-daily tasks count back from the current clock. Example: at 14:30 with
				 // hoursInPast 3 the start is 11:30; with 24 it is 00:00 of the previous day.
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.HOUR_OF_DAY, -this.hoursInPast);

				 // should we set the hour to zero?
				 if (this.hoursInPast == 24) {
				 c.set(Calendar.HOUR_OF_DAY, 0);
					 c.set(Calendar.MINUTE, 0);
					 c.set(Calendar.SECOND, 0);
					 c.set(Calendar.MILLISECOND, 0);
				 }

				 c.setTimeZone(TimeZone.getDefault());
				 return DateAccessor.formatISODateTimeWithTimezone(c);
			 }
		 }
		// Seconds and a zero offset are appended to the text before the first Z. Example: a value
		// ending in T10:15Z becomes one ending in T10:15:00+00:00.
		if (this.timeStart.contains("Z")) {
			 LOGGER.info(new StringBuilder("ts ").append(this.timeStart).toString());
			String[] ta = this.timeStart.split("Z");
			 String newTimeFormat = ta[0] + ":00+00:00";
			 LOGGER.info(new StringBuilder("ntf ").append(newTimeFormat).toString());
			 return newTimeFormat;
		 }
		return this.timeStart;
	}

	/**
	 * Start for one data type. timeType is compared with the full namespaced OBSERVED URI, and any
	 * other value, FORECASTED included, is treated as forecast. An observed window starts
	 * hoursInPast before the reference time and a forecast window starts at it; the reference is
	 * dailyTime for daily tasks and now for other frequencies. timeType must be non-null whenever
	 * one of these branches is reached.
	 */
	public String getStartDateTime(final String timeType) throws PESCaDOException {

		LOGGER.info(new StringBuilder("timetype: ").append(timeType).toString());
		LOGGER.info(new StringBuilder("timeStart: ").append(timeStart).toString());
		LOGGER.info(new StringBuilder("timeEnd: ").append(timeEnd).toString());
		LOGGER.info(new StringBuilder("frequency: ").append(frequency).toString());
		LOGGER.info(new StringBuilder("dailyTime: ").append(dailyTime).toString());
		LOGGER.info(new StringBuilder("ph: ").append(this.getHoursInPast()).toString());
		LOGGER.info(new StringBuilder("fh: ").append(this.getHoursInFuture()).toString());
		LOGGER.info(new StringBuilder("subtime: ").append(submissionTime).toString());
		LOGGER.info(new StringBuilder("use case: ").append(useCase).toString());

		if (this.frequency != null) {
			if (this.frequency.equals("daily")) {
				// A daily frequency without a dailyTime skips the calculation and falls through to
				// the use-case check below, unlike the no-argument getter, which returns timeStart
				// at once.
				if (this.dailyTime != null) {
					try {
						if (timeType.equals(OBSERVED)) {
							LOGGER.info(new StringBuilder("observed ").append(-this.getHoursInPast()).toString());
							Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
							c.add(Calendar.HOUR_OF_DAY, -this.getHoursInPast());
							if (this.hoursInPast == 24) {
								c.set(Calendar.HOUR_OF_DAY, 0);
								c.set(Calendar.MINUTE, 0);
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
							}
		                    c.setTimeZone(TimeZone.getDefault());
							return DateAccessor.formatISODateTimeWithTimezone(c);
						} else {
							LOGGER.info("forecasted sub");
							Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
		                    c.setTimeZone(TimeZone.getDefault());
							return DateAccessor.formatISODateTimeWithTimezone(c);
						}
				} catch (ParseException e) {
					e.printStackTrace();
					throw PESCaDOExceptionEx.with("Exception raised calculating start time", "", "FS", e);
				}
			 }
        } else {
		// IN ALL OTHER ALL HOURS PAST ARE CALCULATED FROM NOW
				if (timeType.equals(OBSERVED)) {
					// Same calculation as the non-daily branch of the no-argument getter, but only
					// for observed data.
					Calendar c = Calendar.getInstance();
					c.add(Calendar.HOUR_OF_DAY, -this.getHoursInPast());

					// should we set the hour to zero?
			        if (this.hoursInPast == 24) {
			        	c.set(Calendar.HOUR_OF_DAY, 0);
			            c.set(Calendar.MINUTE, 0);
			            c.set(Calendar.SECOND, 0);
			            c.set(Calendar.MILLISECOND, 0);
			        }
					c.setTimeZone(TimeZone.getDefault());
					return DateAccessor.formatISODateTimeWithTimezone(c);
				} else {
					// Forecast data starts at the current time.
					Calendar c = Calendar.getInstance();
			        c.setTimeZone(TimeZone.getDefault());
					return DateAccessor.formatISODateTimeWithTimezone(c);
				}

			}

		}

		LOGGER.info(new StringBuilder("useCase ").append(this.useCase).append(" USE-CASE ").append(USE_CASE).toString());
		// Reached with no frequency, or with a daily frequency lacking dailyTime. Only a request
		// without a submission time whose use case was changed by setUseCase gets a window around
		// now. Otherwise the raw timeStart is returned, here without the Z rewrite done by the
		// no-argument getter.
		if (this.submissionTime == null && !this.useCase.equals(USE_CASE)) {
			if (timeType.equals(OBSERVED)) {
				LOGGER.info("HUHU START OBSERVED SUB 24!!!!!!!!!!!!!!");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, -this.getHoursInPast());

				// should we set the hour to zero?
				if (this.hoursInPast == 24) {
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
				}
				c.setTimeZone(TimeZone.getDefault());
				return DateAccessor.formatISODateTimeWithTimezone(c);
			} else {
				LOGGER.info("HUHU START FORECASTED SUB!!!!!!!!!!!!!!");
				Calendar c = Calendar.getInstance();
				c.setTimeZone(TimeZone.getDefault());
				return DateAccessor.formatISODateTimeWithTimezone(c);
			}
		}

		return this.timeStart;
	}

	/**
	 * Replaces the raw start used only by the fallback branches; windows computed from dailyTime
	 * or the clock ignore it.
	 */
	public void setStartDateTime(final String start) {
		this.timeStart = start;
	}

	/**
	 * End without a data type: dailyTime plus hoursInFuture for daily tasks with a dailyTime, and
	 * the raw timeEnd when dailyTime is missing. Other frequencies give now plus hoursInFuture;
	 * with no frequency it is timeEnd, with its Z rewritten as in getStartDateTime. No midnight
	 * reset applies to the end.
	 */
	public String getEndDateTime() throws PESCaDOException {
		LOGGER.info(new StringBuilder("timeEnd: ").append(this.timeEnd).toString());
		if (this.frequency != null) {
			 if (this.frequency.equals("daily")) {
					 if (this.dailyTime != null) {
			        // daily-time is in ISO time (maybe with timezone) so we use the parse-/formatISOTime functions
							try {
								Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
								c.add(Calendar.HOUR_OF_DAY, this.hoursInFuture);
								c.setTimeZone(TimeZone.getDefault()); // CUT TIMEZONE
						return DateAccessor.formatISODateTimeWithTimezone(c);
							} catch (ParseException e) {
								e.printStackTrace();
								throw PESCaDOExceptionEx.with("Exception raised calculating end time", "", "FS", e);
							}
				 }
				 return this.timeEnd;
			 } else {
				 // Example: at 14:30 with hoursInFuture 12 the end is 02:30 of the next day.
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.HOUR_OF_DAY, this.hoursInFuture);
		        c.setTimeZone(TimeZone.getDefault()); // CUT TIMEZONE
				 return DateAccessor.formatISODateTimeWithTimezone(c);
			 }
		 }
		if (this.timeEnd.contains("Z")) {
			 LOGGER.info(new StringBuilder("te ").append(this.timeEnd).toString());
			String[] ta = this.timeEnd.split("Z");
			 String newTimeFormat = ta[0] + ":00+00:00";
			 LOGGER.info(new StringBuilder("ntf ").append(newTimeFormat).toString());
			 return newTimeFormat;
		 }
		return this.timeEnd;
	}

	/**
	 * End for one data type, mirroring the typed start getter: an observed window ends at the
	 * reference time, and a forecast window ends hoursInFuture after it. Example: dailyTime 08:00
	 * with hoursInFuture 12 gives a forecast window from 08:00 to 20:00; with hoursInPast 6 it
	 * gives an observed window from 02:00 to 08:00.
	 */
	public String getEndDateTime(final String timeType) throws PESCaDOException {

		LOGGER.info(new StringBuilder("timetype: ").append(timeType).toString());
		LOGGER.info(new StringBuilder("timeStart: ").append(timeStart).toString());
		LOGGER.info(new StringBuilder("timeEnd: ").append(timeEnd).toString());
		LOGGER.info(new StringBuilder("frequency: ").append(frequency).toString());
		LOGGER.info(new StringBuilder("dailyTime: ").append(dailyTime).toString());
		LOGGER.info(new StringBuilder("ph: ").append(this.getHoursInPast()).toString());
		LOGGER.info(new StringBuilder("fh: ").append(this.getHoursInFuture()).toString());
		LOGGER.info(new StringBuilder("subtime: ").append(submissionTime).toString());
		LOGGER.info(new StringBuilder("use case: ").append(useCase).toString());

		if (this.frequency != null) {
			if (this.frequency.equals("daily")) {
				if (this.dailyTime != null) {
					try {
						if (timeType.equals(OBSERVED)) {
							LOGGER.info("observed sub");

							Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
							// Observed data ends at dailyTime itself, without any offset.
							c.setTimeZone(TimeZone.getDefault());
							return DateAccessor.formatISODateTimeWithTimezone(c);
						} else {
							LOGGER.info(new StringBuilder("forecasted ").append(this.getHoursInFuture()).toString());
							Calendar c = DateAccessor.parseISOTimeWithTimezone(this.dailyTime);
							c.add(Calendar.HOUR_OF_DAY, this.getHoursInFuture());
							c.setTimeZone(TimeZone.getDefault());
							return DateAccessor.formatISODateTimeWithTimezone(c);
						}
				} catch (ParseException e) {
					e.printStackTrace();
					throw PESCaDOExceptionEx.with("Exception raised calculating end time", "", "FS", e);
				}
			 }
        } else {
		 // Only take end time
				if (timeType.equals(OBSERVED)) {
					LOGGER.info("HUHU END OBSERVED SUB !!!!!!!!!!!!!!");
					// Observed data for non-daily tasks ends now.
					Calendar c = Calendar.getInstance();
					c.setTimeZone(TimeZone.getDefault());
					return DateAccessor.formatISODateTimeWithTimezone(c);
				} else {
					LOGGER.info("HUHU END FORECASTED ADD 12!!!!!!!!!!!!!!");
					Calendar c = Calendar.getInstance();
					c.add(Calendar.HOUR_OF_DAY, this.getHoursInFuture());
					c.setTimeZone(TimeZone.getDefault());
					return DateAccessor.formatISODateTimeWithTimezone(c);
				}

			}
		}

		LOGGER.info(new StringBuilder("useCase ").append(this.useCase).append(" USE-CASE ").append(USE_CASE).toString());
		// Same fallback as in the typed start getter: a clock-based end only when submissionTime
		// is missing and the use case was changed, otherwise the raw timeEnd.
		if (this.submissionTime == null && !this.useCase.equals(USE_CASE)) {
			if (timeType.equals(OBSERVED)) {
				LOGGER.info("HUHU END OBSERVED SUB !!!!!!!!!!!!!!");
				Calendar c = Calendar.getInstance();
				c.setTimeZone(TimeZone.getDefault());
				return DateAccessor.formatISODateTimeWithTimezone(c);
			} else {
				LOGGER.info("HUHU END FORECASTED ADD 12!!!!!!!!!!!!!!");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.HOUR_OF_DAY, this.getHoursInFuture());
				c.setTimeZone(TimeZone.getDefault());
				return DateAccessor.formatISODateTimeWithTimezone(c);
			}
		}

		return this.timeEnd;
	}

	/**
	 * Replaces the raw end used only by the fallback branches.
	 */
	public void setEndDateTime(final String end) {
		this.timeEnd = end;
	}

    public boolean isArea() {
        return isArea;
    }

    /**
     * Returns the field's own list, already closed by the constructor, so changes made by a caller
     * show up in later parameter lists.
     */
    public List<Double> getPolygon() {
        return polygon;
    }

    /**
     * Create the time and space parameters (area type, polygon points,
     * start and end time).
     *
     * @return the parameters
     * @throws PESCaDOException if the start or end time cannot be calculated
     */
    public List<ParameterType> getTimeSpaceParameters() throws PESCaDOException {
        // Order: the area type if isArea, then one location per coordinate pair, then the from and
        // to times from the no-argument getters. The capacity taken from ps.size() is only a size
        // hint.
        List<ParameterType> out = new ArrayList<>(ps.size());
		if (isArea) {
			out.add(createParameter(PARAM_GEO_AREA_TYPE,
					NS_PESCADO + "regionGeoAreaType"));
		}

		if (polygon != null) {
			// Pairs consecutive values as x,y. Example: 1.5,2.0,3.0,4.0 yields the locations
			// 1.5,2.0 and 3.0,4.0, each number written with Double's toString.
			for (int i = 0; i < polygon.size(); i += 2) {
				String point = new StringBuilder()
						.append(polygon.get(i)).append(',')
						.append(polygon.get(i + 1)).toString();
				out.add(createParameter(PARAM_GEO_AREA_LOCATION, point));
			}
		}

		out.add(createParameter(PARAM_FROM_DATE_TIME, getStartDateTime()));
		out.add(createParameter(PARAM_TO_DATE_TIME, getEndDateTime()));

        return out;
    }

	/**
	 * Same area type and locations as getTimeSpaceParameters but without the time pair, so it
	 * computes no time and declares no exception.
	 */
	public List<ParameterType> getSpaceParameters() {
		List<ParameterType> out = new ArrayList<>(ps.size());

			if (isArea) {
				out.add(createParameter(PARAM_GEO_AREA_TYPE,
						NS_PESCADO + "regionGeoAreaType"));
			}

			if (polygon != null) {
				for (int i = 0; i < polygon.size(); i += 2) {
					String point = new StringBuilder()
							.append(polygon.get(i)).append(',')
							.append(polygon.get(i + 1)).toString();
					out.add(createParameter(PARAM_GEO_AREA_LOCATION, point));
				}
			}

		return out;
	}

    public List<Object> getValue(final String parameterName) {
        return ps.get(parameterName);
    }

	/**
	 * Joins the toString of every content object without a separator, so content a and b gives ab;
	 * returns null only when the key is absent. Being final, it cannot be overridden in a way that
	 * changes the constructor's reads.
	 */
	public final String getTextValue(final String parameterName) {
		List<Object> value = getValue(parameterName);
		if (value == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (Object o : value) {
			sb.append(o.toString());
		}
		return sb.toString();
	}

    /**
     * Passes every non-ignored property on under the ontology namespace with its original content
     * objects, so frequency becomes NS_PESCADO plus frequency. The order follows HashMap iteration
     * and is not fixed.
     */
    public List<ParameterType> getActivityParameters() {
        List<ParameterType> out = new ArrayList<>(ps.size());

        for (Map.Entry<String, List<Object>> p : ps.entrySet()) {
            String property = p.getKey();
            if (!IGNORE_PARAMS.contains(property)) {
                // aspect parameter into the right namespace
                out.add(createParameter(NS_PESCADO + property, p.getValue()));
            }
        }
        return out;
    }

    /**
     * Create a new parameter object with the given property and content.
     *
     * @param property the property name
     * @param value the content string
     * @return the parameter instance
     */
    private static ParameterType createParameter(final String property, final String value) {
        // Wraps the single string so the content list holds exactly one entry.
        return createParameter(property, Collections.singleton(value));
    }

    /**
     * Create a new parameter object with the given property and content.
     *
     * @param property the property name
     * @param value the content (could be anything, e.g. a string, long, float,
     *              or also additional parameter lists
     * @return the parameter instance
     */
    private static ParameterType createParameter(final String property, final Collection<? extends Object> value) {
        ParameterType po = new ParameterType();
        po.setProperty(property);
        po.getContent().addAll(value);
        return po;
    }

    /**
     * @return the useCase
     */
    public String getUseCase() {
        return useCase;
    }

    /**
     * @param useCase the useCase to set
     */
    public void setUseCase(final String useCase) {
        // Any value other than USE_CASE enables the clock-based fallback in the typed start and
        // end getters when no submission time was sent.
        this.useCase = useCase;
    }

    public void setHoursInPast(final int ph) {
        // Overrides the hours parsed from the request. The start getters read this field on every
        // call, so the new value applies to the next computed window.
        this.hoursInPast = ph;
    }

    public void setHoursInFuture(final int fh) {
        // Overrides the parsed future hours; the end getters pick it up on their next call.
        this.hoursInFuture = fh;
    }
}
