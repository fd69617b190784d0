/*
 * Unmarshals small AirMerge documents with JAXB. Region links must keep their name attribute, and
 * legend rows must be read as a list with numeric marks. The lowMark of 40 on the second row must
 * come back as 40.0.
 */
package services.pescado.fusionservice.impl.airM;

import java.io.StringReader;

import javax.xml.bind.JAXB;

import org.junit.Assert;
import org.junit.Test;

/** AirMerge documents read the way the remote repository reads them. */
public class BindingsTest {

	private static final String XLINK = " xmlns:xlink=\"http://www.w3.org/1999/xlink\"";

	@Test
	public void testRegionNamesAndLegendRows() {
		RegionList regions = JAXB.unmarshal(new StringReader("<regions" + XLINK + "><region name=\"Helsinki\" xlink:href=\"r/1\"/></regions>"),
				RegionList.class);
		Assert.assertEquals("Helsinki", regions.getLinks().get(0).getName());

		Legend legend = JAXB.unmarshal(new StringReader("<index" + XLINK + " name=\"NO2\"><provider name=\"p\" xlink:href=\"p/1\"/>"
				+ "<row lowMark=\"0\" highMark=\"40\" index=\"0\" color=\"255\"/><row lowMark=\"40\" highMark=\"70\" index=\"1\" color=\"0\"/></index>"),
				Legend.class);
		Assert.assertEquals(2, legend.getRows().size());
		Assert.assertEquals(40.0, legend.getRows().get(1).getLowMark(), 0.0);
	}
}
