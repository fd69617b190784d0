package services.pescado.fusionservice.impl;

import de.fraunhofer.iosb.sosclient.OWSException;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

import services.pescado.common.PESCaDOException;
import services.pescado.common.ParameterType;

import stubs.Stubs;

public class TestDRS {

	/**
	 * Accepts a year of four or more digits with an optional leading minus, then a T-separated
	 * time to the second. An optional fraction of one to three digits and an optional Z or signed
	 * hh:mm offset may follow. matches() below requires the whole string to fit.
	 */
	protected static final Pattern DATETIMEPATTERN = Pattern.compile("(-?[0-9]{4,})-([0-9]{2})-([0-9]{2})T([0-9]{2}):([0-9]{2}):([0-9]{2})([.]([0-9]{1,3}))?((Z)|(([+]|-)([0-9]{2}):([0-9]{2})))?");
	
	@Test
	public void testDateTimeParsing() {
		System.out.println(DATETIMEPATTERN);
		Matcher matcher = DATETIMEPATTERN.matcher("2011-04-04T00:00:00");
		Assert.assertTrue(matcher.matches());
		matcher = DATETIMEPATTERN.matcher("2011-04-04T00:00:00+02:00");
		Assert.assertTrue(matcher.matches());
		// For incTime, only a non-null result is checked.
		Assert.assertNotNull(FusionServiceImpl.incTime("2011-04-04T01:12:00.000+02:00"));
		// Z is the zero offset
		Assert.assertEquals("2011-04-04T02:12:00.00+00:00", FusionServiceImpl.incTimeWithDuration("2011-04-04T01:12:00Z", "00:01:00:00"));
	}
	
	@Test
	public void testDataRetrievalAndStorage( ) throws IOException, ParseException, OWSException, PESCaDOException {
		Stubs stubs = StandIns.start();
		FusionServiceImpl as = new FusionServiceImpl();
		as.readCapabilities();

		List<ParameterType> parameter = new ArrayList<ParameterType>();
		ParameterType p1 = new ParameterType();
		p1.setProperty("timeStart");
		p1.getContent().add("2011-04-28T05:00:00+03:00");
		parameter.add(p1);
		ParameterType p2 = new ParameterType();
		p2.setProperty("timeEnd");
		p2.getContent().add("2011-04-28T08:00:00+03:00");
		parameter.add(p2);

		ParameterType p3 = new ParameterType();
		p3.setProperty("geoType");
		p3.getContent().add("area");
		parameter.add(p3);
		ParameterType p4 = new ParameterType();
		p4.setProperty("geoPolygon");
		// Corners given as space-separated latitude,longitude pairs: four points spanning a box.
		p4.getContent().add("60.46060328697707,24.92523193359375 60.46060328697707,24.171295166015625 60.13740224199459,24.171295166015625 60.13740224199459,24.92523193359375");
		parameter.add(p4);

		Parameters params = new Parameters(parameter);

		// Requested properties grouped by aspect. Each entry becomes one parameter whose property
		// is the aspect URI and whose content is all the property URIs joined, each followed by
		// one space, so two URIs give "A B " with a trailing space.
		Map<String, Collection<String>> relevantAspects = new HashMap<String, Collection<String>>();
		Collection<String> properties = new ArrayList<String>();
		properties.add("http://www.pescado-project.eu/ontology/pescado.owl#O3");
		properties.add("http://www.pescado-project.eu/ontology/pescado.owl#NO2");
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
		
        
        
		String environmentalDataNature = "http://www.pescado-project.eu/ontology/pescado.owl#observed";
		
		java.util.Map<java.lang.String, net.opengis.om._1.ObservationCollectionType> data =               as.retrieveData(params, racsParameters, environmentalDataNature);
		
		Assert.assertNotNull(data);
		// The assertions below read the property from column 0, the location from 1, the time from
		// 2, the value from 3, the class name from 4 and the duration from 5.
		String[][] parsed_data = as.parse_retrieveData(data);
		
		System.out.println("Result: ");

		for(int i = 0; i < parsed_data.length; i++){
			String[] pElement = parsed_data[i];
			for(int j = 0; j < pElement.length; j++){
				System.out.println(pElement[j]);
			}
		}
		stubs.stop();

		// Only Leppavaara lies in the polygon, four hours of it, and O3 has no data from 06:00:
		// 05:00 gives O3 and NO2, 06:00 to 08:00 NO2 alone.
		Assert.assertEquals(5, parsed_data.length);
		for (String[] row : parsed_data) {
			Assert.assertEquals("espoo-leppavaara", row[1]);
			Assert.assertEquals("AirPollutantValue", row[4]);
			Assert.assertEquals("00:01:00:00", row[5]);
			if (row[2].startsWith("2011-04-28T06:00")) {
				Assert.assertEquals("NO2", row[0]);
				Assert.assertEquals("14.0", row[3]);
			}
		}
	}
}
