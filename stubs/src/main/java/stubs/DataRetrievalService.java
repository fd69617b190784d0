/*
 * Stand-in for the OGC SOS 1.0 data retrieval service (DRS) that the fusion service reads its
 * observations from. One HTTP POST endpoint answers GetCapabilities, DescribeSensor and
 * GetObservation from the stations and observations in stations.csv and observations.csv.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The SOS endpoint. Observed properties are offered as PROPERTY#nature#exact, e.g.
 * NO2#observed#exact, one for each data nature the data holds.
 */
public class DataRetrievalService implements HttpHandler {

    private static final String NAMESPACES = " xmlns:sos=\"http://www.opengis.net/sos/1.0\""
            + " xmlns:ows=\"http://www.opengis.net/ows/1.1\" xmlns:om=\"http://www.opengis.net/om/1.0\""
            + " xmlns:gml=\"http://www.opengis.net/gml\" xmlns:swe=\"http://www.opengis.net/swe/1.0.1\""
            + " xmlns:xlink=\"http://www.w3.org/1999/xlink\"";

    /** A station: id, name, nature (measured or estimated), imprecision, MSE, latitude, longitude. */
    private final List<String[]> stations = new ArrayList<>();
    /** The header of observations.csv: station, nature, time, duration, then OFFERING:PROPERTY_DataType. */
    private final String[] columns;
    private final List<String[]> rows = new ArrayList<>();
    /** The offerings with their observed properties, as they occur in the data. */
    private final Map<String, Set<String>> offerings;

    public DataRetrievalService() throws IOException {
        stations.addAll(Stubs.readCsv("stations.csv"));
        stations.remove(0);
        rows.addAll(Stubs.readCsv("observations.csv"));
        columns = rows.remove(0);
        offerings = offerings();
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        String response;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Element request = dbf.newDocumentBuilder().parse(in).getDocumentElement();
            switch (request.getLocalName()) {
                case "GetCapabilities":
                    response = capabilities();
                    break;
                case "DescribeSensor":
                    response = describeSensor(text(request, "procedure"));
                    break;
                case "GetObservation":
                    response = getObservation(request);
                    break;
                default:
                    response = exception("OperationNotSupported", request.getLocalName());
            }
        } catch (Exception ex) {
            response = exception("NoApplicableCode", String.valueOf(ex.getMessage()));
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Set<String>> offerings() {
        Map<String, Set<String>> offerings = new TreeMap<>();
        for (int c = 4; c < columns.length; c++) {
            String[] offeringAndField = columns[c].split(":");
            String property = offeringAndField[1].split("_")[0];
            Set<String> properties = offerings.computeIfAbsent(offeringAndField[0], k -> new LinkedHashSet<>());
            for (String[] row : rows) {
                if (c < row.length && !row[c].isEmpty()) {
                    properties.add(property + "#" + row[1] + "#exact");
                }
            }
        }
        return offerings;
    }

    /**
     * Each offering lists only its gml:id and observed properties. An SOS 1.0 ObservationOffering
     * also carries time, procedure, feature of interest and response format.
     */
    private String capabilities() {
        StringBuilder sb = new StringBuilder("<sos:Capabilities version=\"1.0.0\"").append(NAMESPACES).append('>');
        sb.append("<ows:ServiceIdentification><ows:Title>DRS stand-in</ows:Title>")
                .append("<ows:ServiceType>OGC:SOS</ows:ServiceType>")
                .append("<ows:ServiceTypeVersion>1.0.0</ows:ServiceTypeVersion></ows:ServiceIdentification>");
        sb.append("<sos:Contents><sos:ObservationOfferingList>");
        for (Map.Entry<String, Set<String>> offering : offerings.entrySet()) {
            sb.append("<sos:ObservationOffering gml:id=\"").append(offering.getKey()).append("\">");
            for (String property : offering.getValue()) {
                sb.append("<sos:observedProperty xlink:href=\"").append(property).append("\"/>");
            }
            sb.append("</sos:ObservationOffering>");
        }
        return sb.append("</sos:ObservationOfferingList></sos:Contents></sos:Capabilities>").toString();
    }

    /**
     * SensorML of one station, or of all for "all". Each System lists description,
     * identification, classification, capabilities, contact and position, one per line.
     */
    private String describeSensor(final String procedure) {
        StringBuilder sb = new StringBuilder("<SensorML xmlns=\"http://www.opengis.net/sensorML/1.0.1\""
                + " xmlns:gml=\"http://www.opengis.net/gml\" xmlns:swe=\"http://www.opengis.net/swe/1.0.1\" version=\"1.0.1\">\n");
        for (String[] s : stations) {
            if (!"all".equals(procedure) && !s[0].equals(procedure)) {
                continue;
            }
            sb.append("<member>\n<System gml:id=\"").append(s[0]).append("\">\n")
                    .append("  <gml:description>").append(s[1]).append("</gml:description>\n")
                    .append("  <identification><IdentifierList>")
                    .append("<identifier name=\"stationID\"><Term><value>").append(s[0]).append("</value></Term></identifier>")
                    .append("<identifier name=\"stationName\"><Term><value>").append(s[1]).append("</value></Term></identifier>")
                    .append("</IdentifierList></identification>\n")
                    .append("  <classification/>\n")
                    .append("  <capabilities><swe:DataRecord>")
                    .append("<swe:field name=\"imprecision\"><swe:Quantity><swe:value>").append(s[3]).append("</swe:value></swe:Quantity></swe:field>")
                    .append("<swe:field name=\"MSE\"><swe:Quantity><swe:value>").append(s[4]).append("</swe:value></swe:Quantity></swe:field>")
                    .append("<swe:field name=\"nature\"><swe:Text><swe:value>").append(s[2]).append("</swe:value></swe:Text></swe:field>")
                    .append("</swe:DataRecord></capabilities>\n")
                    .append("  <contact/>\n")
                    .append("  <position name=\"stationPosition\"><swe:Position><swe:location><swe:Vector>")
                    .append("<swe:coordinate name=\"latitude\"><swe:Quantity><swe:value>").append(s[5]).append("</swe:value></swe:Quantity></swe:coordinate>")
                    .append("<swe:coordinate name=\"longitude\"><swe:Quantity><swe:value>").append(s[6]).append("</swe:value></swe:Quantity></swe:coordinate>")
                    .append("</swe:Vector></swe:location></swe:Position></position>\n")
                    .append("</System>\n</member>\n");
        }
        if (sb.indexOf("<System") < 0) {
            return exception("InvalidParameterValue", "procedure " + procedure);
        }
        return sb.append("</SensorML>").toString();
    }

    /**
     * One om:Observation per station inside the polygon, with a value block per time inside the
     * period: Time, feature, then value and duration of each requested property, or noData.
     */
    private String getObservation(final Element request) {
        // Only offering, observedProperty, the begin and end positions and posList are read. The
        // responseFormat that SOS 1.0 requires in GetObservation is neither checked nor reported
        // when missing.
        String offering = text(request, "offering");
        if (!offerings.containsKey(offering)) {
            return exception("InvalidParameterValue", "offering " + offering);
        }
        // the requested properties and the column of each
        List<String> properties = new ArrayList<>();
        List<Integer> propertyColumns = new ArrayList<>();
        NodeList observedProperties = request.getElementsByTagNameNS("*", "observedProperty");
        for (int i = 0; i < observedProperties.getLength(); i++) {
            String property = observedProperties.item(i).getTextContent().trim();
            int column = -1;
            for (int c = 4; c < columns.length; c++) {
                if (columns[c].startsWith(offering + ":" + property.split("#")[0] + "_")) {
                    column = c;
                }
            }
            if (column < 0 || !property.matches("[^#]+#[^#]+#exact")) {
                return exception("InvalidParameterValue", "observedProperty " + property);
            }
            properties.add(property);
            propertyColumns.add(column);
        }
        OffsetDateTime begin = OffsetDateTime.parse(text(request, "beginPosition"));
        OffsetDateTime end = OffsetDateTime.parse(text(request, "endPosition"));
        String posList = text(request, "posList");
        double[] polygon = null;
        if (posList != null) {
            String[] coordinates = posList.split("\\s+");
            polygon = new double[coordinates.length];
            for (int i = 0; i < coordinates.length; i++) {
                polygon[i] = Double.parseDouble(coordinates[i]);
            }
        }

        StringBuilder sb = new StringBuilder("<om:ObservationCollection gml:id=\"observations\"").append(NAMESPACES).append('>');
        for (String[] station : stations) {
            if (polygon != null && !inside(polygon, Double.parseDouble(station[5]), Double.parseDouble(station[6]))) {
                continue;
            }
            StringBuilder values = new StringBuilder();
            int count = 0;
            for (String[] row : rows) {
                OffsetDateTime time = OffsetDateTime.parse(row[2]);
                // Both ends of the period count as inside, whatever temporal operator the request
                // names; in SOS 1.0 that operator, such as TM_During or TM_Equals, decides the
                // match.
                if (!row[0].equals(station[0]) || time.isBefore(begin) || time.isAfter(end)) {
                    continue;
                }
                StringBuilder block = new StringBuilder(row[2]).append(',').append(station[0]);
                boolean hasValue = false;
                for (int p = 0; p < properties.size(); p++) {
                    int c = propertyColumns.get(p);
                    String value = c < row.length ? row[c] : "";
                    if (properties.get(p).split("#")[1].equals(row[1]) && !value.isEmpty() && !value.equals("noData")) {
                        block.append(',').append(value).append(',').append(row[3]);
                        hasValue = true;
                    } else {
                        block.append(",noData");
                    }
                }
                if (hasValue) {
                    values.append(count++ == 0 ? "" : ";").append(block);
                }
            }
            if (count > 0) {
                sb.append(observation(station, properties, propertyColumns, begin, end, count, values));
            }
        }
        return sb.append("</om:ObservationCollection>").toString();
    }

    private String observation(final String[] station, final List<String> properties, final List<Integer> propertyColumns,
            final OffsetDateTime begin, final OffsetDateTime end, final int count, final CharSequence values) {
        StringBuilder sb = new StringBuilder("<om:member><om:Observation gml:id=\"o_").append(station[0]).append("\">");
        sb.append("<om:samplingTime><gml:TimePeriod><gml:beginPosition>").append(begin)
                .append("</gml:beginPosition><gml:endPosition>").append(end)
                .append("</gml:endPosition></gml:TimePeriod></om:samplingTime>");
        sb.append("<om:procedure xlink:href=\"").append(station[0]).append("\"/>");
        sb.append("<om:observedProperty><swe:CompositePhenomenon gml:id=\"p_").append(station[0])
                .append("\" dimension=\"").append(properties.size()).append("\"><gml:name>requested properties</gml:name>");
        for (String property : properties) {
            sb.append("<swe:component xlink:href=\"").append(property).append("\"/>");
        }
        sb.append("</swe:CompositePhenomenon></om:observedProperty>");
        sb.append("<om:featureOfInterest><gml:FeatureCollection><gml:featureMember><gml:FeatureCollection gml:id=\"")
                .append(station[0]).append("\"><gml:name>").append(station[1])
                .append("</gml:name></gml:FeatureCollection></gml:featureMember></gml:FeatureCollection></om:featureOfInterest>");
        sb.append("<om:result><swe:DataArray><swe:elementCount><swe:Count><swe:value>").append(count)
                .append("</swe:value></swe:Count></swe:elementCount><swe:elementType name=\"Components\"><swe:SimpleDataRecord>")
                .append("<swe:field name=\"Time\"><swe:Time definition=\"urn:ogc:data:time:iso8601\"/></swe:field>")
                .append("<swe:field name=\"feature\"><swe:Text definition=\"urn:ogc:data:feature\"/></swe:field>");
        for (int p = 0; p < properties.size(); p++) {
            String field = columns[propertyColumns.get(p)].split(":")[1];
            sb.append("<swe:field name=\"").append(field).append("\"><swe:Quantity definition=\"")
                    .append(properties.get(p)).append("\"/></swe:field>")
                    .append("<swe:field name=\"").append(field.split("_")[0])
                    .append("_duration\"><swe:Text definition=\"urn:ogc:data:duration\"/></swe:field>");
        }
        sb.append("</swe:SimpleDataRecord></swe:elementType><swe:encoding>")
                .append("<swe:TextBlock decimalSeparator=\".\" tokenSeparator=\",\" blockSeparator=\";\"/></swe:encoding>")
                .append("<swe:values>").append(values).append("</swe:values></swe:DataArray></om:result>");
        return sb.append("</om:Observation></om:member>").toString();
    }

    /** Whether the point lies inside the polygon of latitude/longitude pairs (ray casting). */
    static boolean inside(final double[] polygon, final double lat, final double lon) {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 2; i < polygon.length - 1; j = i, i += 2) {
            double lati = polygon[i], loni = polygon[i + 1], latj = polygon[j], lonj = polygon[j + 1];
            if ((loni > lon) != (lonj > lon) && lat < (latj - lati) * (lon - loni) / (lonj - loni) + lati) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static String text(final Element element, final String localName) {
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static String exception(final String code, final String locator) {
        return "<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.1.0\">"
                + "<ows:Exception exceptionCode=\"" + code + "\" locator=\"" + escape(locator) + "\"/></ows:ExceptionReport>";
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
