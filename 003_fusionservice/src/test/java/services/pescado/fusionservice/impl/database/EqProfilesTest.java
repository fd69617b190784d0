/*
 * Writes a profile file into a temporary data folder. It checks that EqProfiles reads every group,
 * including the last one in the file, and that the coefficient set used for a day depends on its
 * weekday and season.
 */
package services.pescado.fusionservice.impl.database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.fuser.Datetime;

/** The profile file's groups and the coefficient set chosen for a day. */
public class EqProfilesTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void testProfileSets() throws IOException {
		// There are six day-type groups, and each gets the constant s + 1. The returned average
		// therefore shows which group was chosen: 1 for weekdays, 2 for Saturday, 3 for Sunday,
		// and 4 to 6 for the summer sets.
		String[] seasons = {"mon_fri", "sat", "sun", "summer_mon_fri", "summer_sat", "summer_sun"};
		List<String> lines = new ArrayList<String>();
		lines.add("type;hour;season;pop;popXsub;popXurb;popXecoInd;popXtraf;neutral;constant");
		for (String type : new String[] {"NO2", "O3"}) {
			for (int s = 0; s < seasons.length; s++) {
				for (int hour = 0; hour < 24; hour++) {
					// Every other coefficient is zero, so only the constant tells the groups
					// apart.
					lines.add(type + ";" + hour + ";" + seasons[s] + ";0;0;0;0;0;0;" + (s + 1));
				}
			}
		}
		Files.write(root.newFolder("data").toPath().resolve("eqProfiles.csv"), lines);
		EqProfiles profiles = new EqProfiles(root.getRoot().getAbsolutePath() + File.separator);

		// the last group of the file is read too
		Assert.assertNotNull(profiles.getEqProfile("O3"));
		EqProfile no2 = profiles.getEqProfile("NO2");
		// 2011-01-10 is a Monday, 2011-01-15 a Saturday and 2011-01-16 a Sunday, which give 1, 2
		// and 3. 2011-07-16 is a Saturday in summer, which gives 5.
		Assert.assertEquals(1.0, no2.getAverage(new Env("vb"), new Datetime("2011-01-10T12:00:00+02:00")), 0.0);
		Assert.assertEquals(2.0, no2.getAverage(new Env("vb"), new Datetime("2011-01-15T12:00:00+02:00")), 0.0);
		Assert.assertEquals(3.0, no2.getAverage(new Env("vb"), new Datetime("2011-01-16T12:00:00+02:00")), 0.0);
		Assert.assertEquals(5.0, no2.getAverage(new Env("vb"), new Datetime("2011-07-16T12:00:00+03:00")), 0.0);
	}
}
