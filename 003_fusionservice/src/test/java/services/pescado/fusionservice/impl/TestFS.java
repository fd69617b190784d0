package services.pescado.fusionservice.impl;

import Helper.DateAccessor;

import de.fraunhofer.iosb.sosclient.OWSException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import services.pescado.common.PESCaDOException;
import services.pescado.common.ParameterType;

import stubs.Stubs;

public class TestFS {

	/**
	 * Shared by all tests. JUnit does not promise an order for test methods, so a test that
	 * changes fs must undo the change, as testForecastedWithDump does in its finally block.
	 */
	private static Stubs stubs;
	private static FusionServiceImpl fs;

	@BeforeClass
	public static void startService() throws IOException {
		stubs = StandIns.start();
		fs = new FusionServiceImpl();
		fs.readCapabilities();
	}

	@AfterClass
	public static void stopStandIns() {
		stubs.stop();
	}

	@Test
	public void testFS() throws IOException, ParseException, OWSException, PESCaDOException {

		
		
		
		// A request window of more than a day over a four-corner box, given as space-separated
		// latitude,longitude pairs.
		List<ParameterType> parameter = new ArrayList <ParameterType>();
		
		 ParameterType p1 = new ParameterType();
		 p1.setProperty("timeStart");
		 p1.getContent().add("2011-04-28T00:00:00+03:00");
		 parameter.add(p1);

		 ParameterType p2 = new ParameterType();
		 p2.setProperty("timeEnd");
		 p2.getContent().add("2011-04-29T13:00:00+03:00");
		 parameter.add(p2);

		 ParameterType p3 = new ParameterType();
		 p3.setProperty("geoType");
		 p3.getContent().add("area");
		 parameter.add(p3);
		 
		 ParameterType p4 = new ParameterType();
		 p4.setProperty("geoPolygon");
		 p4.getContent ().add("60.46060328697707,24.92523193359375 60.46060328697707,24.171295166015625 60.13740224199459,24.171295166015625 60.13740224199459,24.92523193359375");
		
		 parameter.add(p4);
		 
			// One parameter per aspect, its content the property URIs each followed by a space.
			// Pollen is included, and the last assertion expects it to be recorded as missing.
			Map<String, Collection<String>> relevantAspects = new HashMap<String, Collection<String>>();
			Collection<String> properties = new ArrayList<String>();
			properties.add("http://www.pescado-project.eu/ontology/pescado.owl#O3");
			properties.add("http://www.pescado-project.eu/ontology/pescado.owl#NO2");
			properties.add("http://www.pescado-project.eu/ontology/pescado.owl#pollen");
			relevantAspects.put("http://www.pescado-project.eu/ontology/pescado.owl#AirQualityDataType", properties);
			
			java.util.List<services.pescado.common.ParameterType> racsParameters = new ArrayList<services.pescado.common.ParameterType>();

	        Set<Map.Entry<String,Collection<String>>> entrySet = relevantAspects.entrySet();
	        Iterator<Map.Entry<String,Collection<String>>> entrySetIterator = entrySet.iterator();

	        while (entrySetIterator.hasNext()) {
	            Map.Entry<String,Collection<String>> racsValues = entrySetIterator.next();
	            services.pescado.common.ParameterType racsParameter = new services.pescado.common.ParameterType();
	           
	            String key = racsValues.getKey();
	            racsParameter.setProperty(key);

	            
	            
	            Collection<String> racsValuesV = racsValues.getValue();
	            Iterator<String> racsValuesIterator = racsValuesV.iterator();
	            String combinedRacsValue = "";

	            while (racsValuesIterator.hasNext()) {
	                    String singleRacsValue = racsValuesIterator.next();
	                    combinedRacsValue = combinedRacsValue.concat(singleRacsValue);
	                    combinedRacsValue = combinedRacsValue.concat(" ");
	            }

	            racsParameter.getContent().add(combinedRacsValue);
	            
	            racsParameters.add(racsParameter);
	        }
			
			
			  String problemURI = "http://www.pescado-project.eu/ontology/pescadoInstances.owl#problem_beb1349d-e6f3-4d74-85b4-005aa5095437";
			  
			 // The first argument is null here and in every other fuseData call in this class.
			 String fusionResult = fs.fuseData(null, problemURI, parameter, racsParameters);
		 
			 System.out.println (("Result of FS: ") + fusionResult);

		// Leppavaara's observations; O3 has no data from 06:00 to 08:00, so its PM10 value must not
		// turn up as O3, and SO2, which no station measures, comes from AirMerge.
		Assert.assertTrue(fusionResult.contains("NO2_2011-04-28T06:00:00+03:00_14.0_\u00b5g/m3;"));
		Assert.assertTrue(fusionResult.contains("O3_2011-04-28T05:00:00+03:00_66.7_\u00b5g/m3;"));
		// The check stops at the value and its trailing underscore, so whatever unit follows, no
		// O3 entry at that hour may carry that value.
		Assert.assertFalse(fusionResult.contains("O3_2011-04-28T06:00:00+03:00_12.0_"));
		Assert.assertTrue(fusionResult.contains("SO2_2011-04-28T06:00:00+03:00_2.566_\u00b5g/m3;"));

		// Patterns use the inst: and pescado: prefixes; this one requires exactly one population
		// triple for the area.
		Assert.assertEquals(1, StandIns.select("inst:geoArea_helsinki pescado:hasGeoAreaPopulation ?p").size());
		// The value is matched as the typed literal "14.0", so a different lexical form of the
		// same number would not count.
		Assert.assertEquals(1, StandIns.select("inst:geoArea_helsinki pescado:hasGeoAreaEnvironmentalNode ?n . "
				+ "?n pescado:hasEnvironmentalNodeForm pescado:fusedEnvironmentalNode ; pescado:hasEnvironmentalNodeEnvironmentalData ?d . "
				+ "?d pescado:hasEnvironmentalDataEnvironmentalDataType pescado:NO2 ; pescado:hasFromDateTime \"2011-04-28T06:00:00+03:00\"^^xsd:dateTime ; "
				+ "pescado:hasEnvironmentalDataValue ?v . ?v pescado:hasValueValue \"14.0\"^^xsd:double").size());
		// station data: the one-hour NO2 rows of the day, not the three-hour one
		Assert.assertEquals(24, StandIns.select("inst:geoArea_helsinki pescado:hasGeoAreaEnvironmentalNode ?n . "
				+ "?n pescado:hasEnvironmentalNodeForm pescado:stationEnvironmentalNode ; pescado:hasEnvironmentalNodeEnvironmentalData ?d . "
				+ "?d pescado:hasEnvironmentalDataEnvironmentalDataType pescado:NO2").size());
		// no station in the polygon reports pollen
		Assert.assertEquals(1, StandIns.select("inst:geoArea_helsinki pescado:hasGeoAreaConclusion ?m . "
				+ "?m pescado:hasMissingDataEnvironmentalDataType pescado:pollen ; pescado:hasMissingDataEnvironmentalDataNature pescado:observed").size());

	}

	/** A request without a data nature: its window is rewritten, then observed and forecasted runs are stored. */
	@Test
	public void testPushUseCase() throws Exception {
		// Only a polygon and a submission time are given, with no timeStart, timeEnd or data
		// nature, so the service must derive the window itself.
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("geoPolygon", "60.25,24.90 60.25,24.98 60.15,24.98 60.15,24.90"));
		parameter.add(StandIns.parameter("hasRequestSubmissionDateTime", "2011-04-28T12:00:00+03:00"));
		List<ParameterType> racsParameters = new ArrayList<ParameterType>();
		racsParameters.add(StandIns.parameter("http://www.pescado-project.eu/ontology/pescado.owl#AirQualityDataType",
				"http://www.pescado-project.eu/ontology/pescado.owl#NO2"));

		String fusionResult = fs.fuseData(null, "http://www.pescado-project.eu/ontology/pescadoInstances.owl#problem_push", parameter, racsParameters);

		// the forecasted run: from the submission time to 12 hours later
		Assert.assertTrue(fusionResult.startsWith("NO2_2011-04-28T12:00:00+03:00_"));
		// 24 hours back and truncated to midnight in the service's time zone, 12 hours forward
		String from = StandIns.select("inst:request_push pescado:hasFromDateTime ?t").getJSONObject(0).getJSONObject("t").getString("value");
		String to = StandIns.select("inst:request_push pescado:hasToDateTime ?t").getJSONObject(0).getJSONObject("t").getString("value");
		// Both sides are compared in epoch milliseconds, so the stored offset may differ as long
		// as the instant agrees. The expected start uses the JVM's default zone, so it depends on
		// the machine running the test.
		Assert.assertEquals(LocalDate.of(2011, 4, 27).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				DateAccessor.parseISODateTimeWithTimezone(from).getTimeInMillis());
		Assert.assertEquals(OffsetDateTime.parse("2011-04-29T00:00:00+03:00").toInstant().toEpochMilli(),
				DateAccessor.parseISODateTimeWithTimezone(to).getTimeInMillis());
		// both runs on one fused node: the observed hours of the day up to the submission, forecasted from it
		String fused = "inst:geoArea_centre pescado:hasGeoAreaEnvironmentalNode ?n . ?n pescado:hasEnvironmentalNodeForm pescado:fusedEnvironmentalNode ; "
				+ "pescado:hasEnvironmentalNodeEnvironmentalData ?d . ?d pescado:hasEnvironmentalDataEnvironmentalDataType pescado:NO2 ; pescado:hasEnvironmentalDataNature ";
		// Counting hours 00 through 12 and 12 through 24 with both ends included gives 13 for each
		// nature.
		Assert.assertEquals(13, StandIns.select(fused + "pescado:observed").size());
		Assert.assertEquals(13, StandIns.select(fused + "pescado:forecasted").size());
	}

	/** A forecasted request with dumpOntology set: the knowledge base writes its dumps. */
	@Test
	public void testForecastedWithDump() throws Exception {
		// Set on the shared instance, so it is switched back in the finally block before other
		// tests run.
		fs.properties.setProperty("dumpOntology", "true");
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("timeStart", "2011-04-28T06:00:00+03:00"));
		parameter.add(StandIns.parameter("timeEnd", "2011-04-28T18:00:00+03:00"));
		parameter.add(StandIns.parameter("geoPolygon", "60.30,24.70 60.30,24.90 60.15,24.90 60.15,24.70"));
		List<ParameterType> racsParameters = new ArrayList<ParameterType>();
		racsParameters.add(StandIns.parameter("http://www.pescado-project.eu/ontology/pescado.owl#AirQualityDataType",
				"http://www.pescado-project.eu/ontology/pescado.owl#NO2 http://www.pescado-project.eu/ontology/pescado.owl#pollen"));
		// Resolved against the working directory, like the other dump names removed in the finally
		// block.
		File dump = new File("dumpAfterFSFinished.owl");
		try {
			String fusionResult = fs.fuseData(null, "http://www.pescado-project.eu/ontology/pescadoInstances.owl#problem_forecasted", parameter, racsParameters);

			Assert.assertTrue(fusionResult.contains("NO2_2011-04-28T06:00:00+03:00_"));
			Assert.assertTrue(dump.isFile());
			// pollen is offered observed only
			Assert.assertEquals(1, StandIns.select("inst:geoArea_espoo pescado:hasGeoAreaConclusion ?m . "
					+ "?m pescado:hasMissingDataEnvironmentalDataType pescado:pollen ; pescado:hasMissingDataEnvironmentalDataNature pescado:forecasted").size());
		} finally {
			fs.properties.setProperty("dumpOntology", "false");
			// File.delete returns false rather than throwing when a file is absent, so cleanup
			// continues even if a dump was never written.
			for (String name : new String[] {"storeFusedDataBefore.owl", "storeFusedDataAfter.owl", "storeStationDataBefore.owl",
					"storeStationDataAfter.owl", dump.getName()}) {
				new File(name).delete();
			}
		}
	}

	/**
	 * An unparsable polygon must fail with a PESCaDOException whose fault names the service as FS.
	 * Assert.fail throws an AssertionError, which the catch does not take, so a call that succeeds
	 * fails the test.
	 */
	@Test
	public void testBadParameters() {
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("geoPolygon", "north of Helsinki"));
		try {
			fs.fuseData(null, "http://www.pescado-project.eu/ontology/pescadoInstances.owl#problem_forecasted", parameter, new ArrayList<ParameterType>());
			Assert.fail();
		} catch (PESCaDOException e) {
			Assert.assertEquals("FS", e.getFaultInfo().getService());
		}
	}

	/** A point is enlarged to the minimum area like any small polygon. */
	@Test(timeout = 10000)
	public void testPointArea() throws Exception {
		List<ParameterType> parameter = new ArrayList<ParameterType>();
		parameter.add(StandIns.parameter("geoPolygon", "60.2,24.9"));
		List<Double> polygon = fs.getModifiedParams(new Parameters(parameter)).getPolygon();
		// The polygon is a flat list of alternating latitude and longitude, so ten values are five
		// points. Indices 0 and 4 are the latitudes of the first and third points, and 1 and 3 the
		// longitudes of the first and second. The check requires them to lie on both sides of the
		// original point.
		Assert.assertEquals(10, polygon.size());
		Assert.assertTrue(polygon.get(0) > 60.2 && polygon.get(4) < 60.2 && polygon.get(1) > 24.9 && polygon.get(3) < 24.9);
	}

	/** Ratings become the middle of their bounds in the ontology, or the one bound there is. */
	@Test
	public void testRatingConversion() {
		// convertRatingToValue returns a Double, null for a rating it does not know, and the delta
		// of 0.0 requires exact values.
		Assert.assertEquals(5.0, fs.convertRatingToValue(null, "lowPollenRating"), 0.0);
		Assert.assertEquals(100.0, fs.convertRatingToValue(null, "highPollenRating"), 0.0);
		Assert.assertNull(fs.convertRatingToValue(null, "unknownRating"));
		Assert.assertEquals(0.0, fs.convertRatingToValue(null, "dryWeatherRainRating"), 0.0);
	}
}
