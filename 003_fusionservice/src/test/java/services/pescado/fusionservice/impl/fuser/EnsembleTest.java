package services.pescado.fusionservice.impl.fuser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.Masks.MapPack;
import services.pescado.fusionservice.impl.database.DataBase;
import services.pescado.fusionservice.impl.datapack.DataPack;
import services.pescado.fusionservice.impl.datapack.Observation;

/** Source weights, wind directions, area scans and rating classes of the ensemble. */
public class EnsembleTest {

	private static final String HOUR = "2011-04-28T06:00:00+03:00";

	private static Observation obs(String type, String id, double lat, double lon, double value) {
		return new Observation(type, id, lat, lon, new Datetime(HOUR), value, 4.0, false, new Env("mb"), 0, 0, "AirPollutantValue", 1);
	}

	private static Ensemble ensemble(Observation... obs) {
		String root = new File("").getAbsolutePath() + File.separator;
		return new Ensemble(new DataPack(new ArrayList<Observation>(Arrays.asList(obs))), new DataBase(root),
				MapPack.load(root + "maps" + File.separator + "Finland_mapPack.dat"));
	}

	/** Nearest-source method: the nearest of all sources takes the weight, one weight per source. */
	@Test
	public void testNearestSourceWeights() {
		Ensemble ens = ensemble(obs("NO2", "far", 60.30, 24.90, 20), obs("NO2", "near", 60.22, 24.90, 10), obs("NO2", "nearest", 60.21, 24.90, 30));
		List<Double> result = ens.calculateCombinationValue(ens.datapack.getVarData("NO2"), 60.20, 24.90, new Env("mb"), new Datetime(HOUR), false, 2);
		Assert.assertEquals(30.0, result.get(0), 1e-9);
		Assert.assertEquals(Arrays.asList(0.0, 0.0, 1.0), result.subList(2, 5));

		// a banned source keeps its place with weight zero
		ens.datapack.getVarData("NO2").sources.get(2).banned = true;
		result = ens.calculateCombinationValue(ens.datapack.getVarData("NO2"), 60.20, 24.90, new Env("mb"), new Datetime(HOUR), false, 2);
		Assert.assertEquals(10.0, result.get(0), 1e-9);
		Assert.assertEquals(Arrays.asList(0.0, 1.0, 0.0), result.subList(2, 5));
	}

	@Test
	public void testWindDirectionMean() {
		Ensemble ens = ensemble(obs("windDirection", "west", 60.20, 24.85, 0), obs("windDirection", "east", 60.20, 24.95, 90));
		List<Double> result = ens.calculateCombinationValue(ens.datapack.getVarData("windDirection"), 60.20, 24.90, null, new Datetime(HOUR), false, 4);
		Assert.assertEquals(45.0, result.get(0), 1e-6);
	}

	/** The extremes of an area scan, which keeps the resolution of the area ensemble drawn after it. */
	@Test
	public void testAreaScan() {
		Ensemble ens = ensemble(obs("NO2", "west", 60.18, 24.85, 20), obs("NO2", "east", 60.22, 24.95, 10));
		ens.datapack.getVarData("NO2").boundaries = new double[] {24.8, 25.0, 60.15, 60.25};
		ens.calcAreaEnsemble("NO2", HOUR, 20);
		String extremes = ens.calcAreaMaxMin(HOUR, "NO2");
		Assert.assertTrue(extremes.contains("MAXIMUM value: "));
		Assert.assertEquals(20, ens.draw_ensemble("NO2", "value", "default", true, false).getHeight());
	}

	/** Hourly results over the window step by the time increment and stay inside it. */
	@Test
	public void testCompleteFusionSteps() {
		Ensemble ens = ensemble(obs("NO2", "west", 60.18, 24.85, 20), new Observation("NO2", "west", 60.18, 24.85,
				new Datetime("2011-04-28T00:00:00+03:00"), 30, 4.0, false, new Env("mb"), 0, 0, "AirPollutantValue", 1));
		List<FusionResult> results = ens.getCompleteFusionResult(60.2, 24.9, 3, new Env("mb"), new Datetime("2011-04-28T00:00:00+03:00"), new Datetime(HOUR));
		Assert.assertEquals(3, results.size());
	}

	/** A value on a class bound belongs to the class below it. */
	@Test
	public void testNominalClasses() {
		Ensemble ens = ensemble(obs("NO2", "west", 60.18, 24.85, 20));
		Assert.assertEquals("(Good)", ens.getNominal("PM2.5", 5.0, false));
		Assert.assertEquals("(Satisfactory)", ens.getNominal("PM2.5", 7.0, false));
		Assert.assertEquals("(Very Poor)", ens.getNominal("PM2.5", 60.0, false));
	}
}
