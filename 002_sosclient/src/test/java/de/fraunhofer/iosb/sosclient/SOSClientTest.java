/*
 * Runs the SOS client helpers on XML. An indented observation must parse through JAXBHelper and
 * yield its data array, and GMLHelper's builders must produce a GML time period and a description.
 */
package de.fraunhofer.iosb.sosclient;

import java.util.Date;

import net.opengis.gml.TimePeriodType;
import net.opengis.om._1.ObservationType;

import org.junit.Assert;
import org.junit.Test;

/** Observations as servers write them, and the GML that requests carry. */
public class SOSClientTest {

	/**
	 * A minimal O&M observation with newlines and indentation between its elements. Its feature of
	 * interest is only an xlink reference, and its result is a SWE DataArray with an element count
	 * of 1.
	 */
	private static final String OBSERVATION = "<om:Observation xmlns:om=\"http://www.opengis.net/om/1.0\" xmlns:swe=\"http://www.opengis.net/swe/1.0.1\""
			+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n  <om:featureOfInterest xlink:href=\"urn:station:1\"/>\n  <om:result>\n"
			+ "    <swe:DataArray><swe:elementCount><swe:Count><swe:value>1</swe:value></swe:Count></swe:elementCount></swe:DataArray>\n"
			+ "  </om:result>\n</om:Observation>";

	@Test
	public void testIndentedObservation() throws Exception {
		ObservationType observation = JAXBHelper.parseXML(OBSERVATION, ObservationType.class);
		// a feature given by reference only
		Assert.assertTrue(SOSClient.parseFeaturesOfInterest(observation).isEmpty());
		Assert.assertNotNull(SOSClient.getDataArray(observation));
	}

	@Test
	public void testGMLBuilders() {
		// The period from the epoch to one hour later is marshalled under the element name
		// eventTime. The assertions require a TimePeriod with a beginPosition, with the GML
		// namespace bound to the prefix ns1.
		String xml = JAXBHelper.createXML(GMLHelper.periodToTimeObjectProperty(new Date(0), new Date(3600000), true), "eventTime");
		Assert.assertTrue(xml.contains("<ns1:TimePeriod><ns1:beginPosition>") && xml.contains("xmlns:ns1=\"http://www.opengis.net/gml\""));
		TimePeriodType period = new TimePeriodType();
		GMLHelper.setDescription(period, "sampling hour");
		Assert.assertEquals("sampling hour", period.getDescription().getValue());
	}
}
