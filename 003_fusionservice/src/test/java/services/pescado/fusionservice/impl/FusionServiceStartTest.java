package services.pescado.fusionservice.impl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import services.pescado.common.ParameterType;

import stubs.Stubs;

/**
 * The service as Startup constructs it, against the stand-ins: the background thread reads the
 * offerings and stores the stations of DescribeSensor in the node database.
 */
public class FusionServiceStartTest {

	@Test
	public void testCapabilitiesAndStationsAreRead() throws Exception {
		Stubs stubs = StandIns.start();
		File db = new File("data/db.csv");
		List<String> stored = Files.readAllLines(db.toPath());
		// Only the first line of the file is kept, so the stored lines can only come back through
		// the service; the finally block writes the original lines back whatever the outcome.
		try (FileWriter out = new FileWriter(db)) {
			out.write(stored.get(0) + "\n");
		}
		try {
			FusionServiceImpl fs = new FusionServiceImpl();
			// Polls every 100 ms, at most 100 times, because the stations are read on a background
			// thread after construction.
			for (int i = 0; i < 100 && !fs.DB.hasExactCoords("hki-kamppi"); i++) {
				Thread.sleep(100);
			}
			Assert.assertEquals(60.1689, fs.DB.getLatitude("hki-kamppi"), 0.0);
			Assert.assertTrue(fs.DB.isModel("hki-model"));
			Assert.assertEquals(stored, Files.readAllLines(db.toPath()));

			List<ParameterType> parameter = new ArrayList<ParameterType>();
			parameter.add(StandIns.parameter("timeStart", "2011-04-28T05:00:00+03:00"));
			parameter.add(StandIns.parameter("timeEnd", "2011-04-28T08:00:00+03:00"));
			parameter.add(StandIns.parameter("geoPolygon", "60.3,24.7 60.3,25.0 60.1,25.0"));
			List<ParameterType> racsParameters = Collections.singletonList(StandIns.parameter(
					"http://www.pescado-project.eu/ontology/pescado.owl#WeatherDataType", "http://www.pescado-project.eu/ontology/pescado.owl#temperature"));
			// The only expected key is WeatherDataType, the local name of the requested
			// pescado#WeatherDataType parameter.
			Assert.assertEquals(Collections.singleton("WeatherDataType"), fs.retrieveData(
					new Parameters(parameter), racsParameters, "http://www.pescado-project.eu/ontology/pescado.owl#observed").keySet());

			// without the SOS no station list comes back to replace the database
			stubs.stop();
			try {
				fs.callDescribeSensorAllNew();
				Assert.fail();
			} catch (IllegalStateException e) {
				// expected
			}
		} finally {
			Files.write(db.toPath(), stored);
			stubs.stop();
		}
	}
}
