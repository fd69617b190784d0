package services.pescado.fusionservice.impl.Masks;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class LandMaskTest {

	/** A pixel's east-west size in metres shrinks with the cosine of the map's latitude. */
	@Test
	public void testPixelSize() throws IOException {
		LandMask mask = new LandMask(new String[] {"helsinki_60.0_60.5_24.0_25.2_LU.png", "24.0", "25.2", "60.0", "60.5"},
				new File("").getAbsolutePath() + File.separator);
		Assert.assertEquals(mask.dlon * mask.degreeInMeters * Math.cos(Math.toRadians(60.25)), mask.dlonInMeters, 1e-9);
	}
}
