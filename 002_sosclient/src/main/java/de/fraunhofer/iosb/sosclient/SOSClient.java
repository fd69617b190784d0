/*
 * Acts as a client for an OGC Sensor Observation Service 1.0.0. Each public request method fills a
 * JAXB request object. sendRequest marshals it under its SOS element name behind an XML header and
 * POSTs it to the fixed endpoint with the stored proxy settings. parseOWSResponse unmarshals the
 * reply, or turns a service ExceptionReport into an OWSException. The static initializer registers
 * the JAXB contexts for GetObservation and DescribeSensor when the class loads, before any
 * instance exists, while static helpers build TM_During time filters for getObservation and
 * flatten an observation's features of interest and its SWE text-encoded DataArray into maps or
 * value-block lists.
 */
package de.fraunhofer.iosb.sosclient;

import Helper.Pair;
import Helper.net.HttpClientWrapper;
import Helper.net.ProxyInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.namespace.QName;

import net.opengis.gml.AbstractFeatureType;
import net.opengis.gml.FeatureCollectionType;
import net.opengis.gml.FeaturePropertyType;
import net.opengis.gml.TimePeriodType;
import net.opengis.ogc.BBOXType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.ogc.BinaryTemporalOpType;
import net.opengis.ogc.DistanceBufferType;
import net.opengis.ogc.PropertyNameType;
import net.opengis.ogc.SpatialOperatorNameType;
import net.opengis.ogc.SpatialOpsType;
import net.opengis.ogc.TemporalOperatorNameType;
import net.opengis.ogc.TemporalOpsType;
import net.opengis.om._1.ObservationCollectionType;
import net.opengis.om._1.ObservationType;
import net.opengis.ows._1.AcceptVersionsType;
import net.opengis.ows._1.ExceptionReport;
import net.opengis.sampling._1.SamplingSurfaceType;
import net.opengis.sos._1.Capabilities;
import net.opengis.sos._1.DescribeSensor;
import net.opengis.sos._1.GetCapabilities;
import net.opengis.sos._1.GetObservation;
import net.opengis.sos._1.GetObservation.EventTime;
import net.opengis.sos._1.GetObservation.FeatureOfInterest;
import net.opengis.sos._1.RequestBaseType;
import net.opengis.swe._1_0.AbstractDataRecordType;
import net.opengis.swe._1_0.AnyScalarPropertyType;
import net.opengis.swe._1_0.DataArrayType;
import net.opengis.swe._1_0.DataComponentPropertyType;
import net.opengis.swe._1_0.DataRecordType;
import net.opengis.swe._1_0.SimpleDataRecordType;
import net.opengis.swe._1_0.TextBlock;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOSClient {

    /**
     * Namespace of the SOS 1.0 request elements; combined with the request names below, it gives
     * the qualified root element names handed to the marshaller.
     */
    private static final String SOS_NAMESPACE = "http://www.opengis.net/sos/1.0";
    /**
     * These field names are matched exactly, case included, against the SWE record's field names
     * to find the time and feature columns; SamplingTime counts as a time column only in
     * parseResultValues2ndPrototype.
     */
    private static final String FIELD_NAME_TIME = "Time";
    private static final String FIELD_NAME_SAMPLING_TIME = "SamplingTime";
    private static final String FIELD_NAME_FEATURE = "feature";

    private static final String REQUEST_GET_OBSERVATIONS = "GetObservation";
    private static final String REQUEST_GET_CAPABILITIES = "GetCapabilities";
    private static final String REQUEST_DESCRIBE_SENSOR = "DescribeSensor";

    /**
     * Qualified name of the ogc:TM_During element that wraps the temporal filter built by
     * createDuringTimeRestriction.
     */
    private static final QName QNAME_OGC_TM_DURING = new QName("http://www.opengis.net/ogc", TemporalOperatorNameType.TM_DURING.value());
    private static final QName QNAME_OGC_PROPERTY_NAME = new QName("http://www.opengis.net/ogc", "PropertyName");

    private static final QName QNAME_SOS_GET_OBSERVATIONS = new QName(SOS_NAMESPACE, REQUEST_GET_OBSERVATIONS);
    private static final QName QNAME_SOS_GET_CAPABILITIES = new QName(SOS_NAMESPACE, REQUEST_GET_CAPABILITIES);
    private static final QName QNAME_SOS_DESCRIBE_SENSOR = new QName(SOS_NAMESPACE, REQUEST_DESCRIBE_SENSOR);

    /**
     * Placed in the filter's PropertyName to name the time property that the period restricts.
     */
    private static final String PROPERTY_ISO_TIME = "urn:ogc:data:time:iso8601";
    private static final String SOS_CLIENT = "SOS-CLIENT";
    private static final String SOS_SERVICE = "SOS";
    private static final String SOS_VERSION = "1.0.0";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * Response format sent with every GetObservation request, asking for an O&M 1.0.0 XML
     * document.
     */
    private static final String RETURN_TYPE = "text/xml;subtype=\"om/1.0.0\"";

    private static final Logger LOGGER = Logger.getLogger("de.fraunhofer.iosb.sosclient");

    /**
     * The endpoint, HTTP wrapper and proxy info are set once in the constructor and reused for
     * every POST made by sendRequest.
     */
    private final URL sosEndpoint;
    private final HttpClientWrapper httpClientWrapper;
    private ProxyInfo pi;

    static {
        try {
            // Each context lists TemporalOpsType next to the request class, so that type is known
            // to the context as well, and is registered under the request class; a JAXBException
            // here is only printed, so the class still loads without these contexts.
            JAXBContext ctx = JAXBContext.newInstance(GetObservation.class, TemporalOpsType.class);
            JAXBHelper.registerJAXBContext(GetObservation.class, ctx);
            JAXBContext ctx2 = JAXBContext.newInstance(DescribeSensor.class, TemporalOpsType.class);
            JAXBHelper.registerJAXBContext(DescribeSensor.class, ctx2);
        } catch (JAXBException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the endpoint string into a URL at once, so a malformed address fails here with
     * MalformedURLException rather than at the first request.
     */
    public SOSClient(String sosEndpoint, ProxyInfo pi) throws MalformedURLException {
        this.httpClientWrapper = new HttpClientWrapper();
        this.sosEndpoint = new URL(sosEndpoint);
        this.pi = pi;
    }

    /**
     * GetCapabilities carries the version inside AcceptVersions instead of a version attribute, so
     * it goes through sendRequest directly and not sendBaseRequest; the reply is parsed as
     * Capabilities or raised as OWSException.
     */
    public Capabilities getCapabilities() throws OWSException {
        GetCapabilities request = new GetCapabilities();
        request.setService(SOS_SERVICE);
        AcceptVersionsType versions = new AcceptVersionsType();
        versions.getVersion().add(SOS_VERSION);
        request.setAcceptVersions(versions);
        String response = sendRequest(QNAME_SOS_GET_CAPABILITIES, request);

        // Parse.
        return parseOWSResponse(Capabilities.class, response);
    }

    /**
     * Sets service and version itself because it bypasses sendBaseRequest, and asks for SensorML
     * 1.0.1 output for the given procedure.
     */
    public String describeSensor(String procedureID) throws OWSException {
        DescribeSensor request = new DescribeSensor();
        request.setService(SOS_SERVICE);
        request.setVersion(SOS_VERSION);
        request.setProcedure(procedureID);
        request.setOutputFormat("text/xml;subtype=\"sensorML/1.0.1\"");
        String response = sendRequest(QNAME_SOS_DESCRIBE_SENSOR, request);

        // The raw SensorML response is returned unparsed.
        return response;
    }

    /**
     * Builds a GetObservation from whichever arguments are non-null and non-empty, leaving the
     * others out. Example: offering "o1", properties ["temp"], one eventTime from
     * createDuringTimeRestriction and all else null give a request with that offering, one
     * observed property, one time filter and an empty feature of interest.
     */
    public ObservationCollectionType getObservation(String srsName, String offering, Collection<String> properties, Collection<String> featureIDs, SpatialOperatorNameType spatialOpName, SpatialOpsType spatial, Collection<? extends EventTime> eventTimes, Collection<String> procedures) throws IOException, OWSException {
        // Feature IDs and a spatial filter exclude each other; the check rejects a non-null
        // featureIDs even when the collection is empty.
        if (spatial != null && featureIDs != null) {
            throw new RuntimeException("Can not set both spatial restriction and feature ID.");
        }

        GetObservation request = new GetObservation();

        if (offering != null) {
            request.setOffering(offering);
        }
        if (properties != null && !properties.isEmpty()) {
            request.getObservedProperty().addAll(properties);
        }
        // The FeatureOfInterest element is attached in every case, even when neither IDs nor a
        // spatial filter go into it.
        FeatureOfInterest feature = new GetObservation.FeatureOfInterest();
        request.setFeatureOfInterest(feature);
        if (featureIDs != null && !featureIDs.isEmpty()) {
            feature.getObjectID().addAll(featureIDs);
        }
        // The spatial filter is applied only when both the operand and its operator name are
        // given, and the operator's value() becomes the local name of the wrapping element in the
        // OGC namespace; a spatial operand without an operator name is dropped without error.
        if (spatial != null && spatialOpName != null) {
            QName qname = new QName("http://www.opengis.net/ogc", spatialOpName.value());

            // Each supported concrete type needs its own JAXBElement declared with the matching
            // class; any other SpatialOpsType subclass ends in a RuntimeException before anything
            // is sent.
            if (spatial instanceof BBOXType) {
                feature.setSpatialOps(new JAXBElement<BBOXType>(qname, BBOXType.class, (BBOXType) spatial));
            } else if (spatial instanceof BinarySpatialOpType) {
                feature.setSpatialOps(new JAXBElement<BinarySpatialOpType>(qname, BinarySpatialOpType.class, (BinarySpatialOpType) spatial));
            } else if (spatial instanceof DistanceBufferType) {
                feature.setSpatialOps(new JAXBElement<DistanceBufferType>(qname, DistanceBufferType.class, (DistanceBufferType) spatial));
            } else {
                throw new RuntimeException("The spatial type " + spatial.getClass() + " is not supported.");
            }
        }
        if (eventTimes != null && !eventTimes.isEmpty()) {
            request.getEventTime().addAll(eventTimes);
        }
        if (procedures != null && !procedures.isEmpty()) {
            request.getProcedure().addAll(procedures);
        }

        // srsName is set even when null; sendBaseRequest then adds service and version, and the
        // reply is parsed as an ObservationCollection or raised as OWSException.
        request.setSrsName(srsName);
        request.setResponseFormat(RETURN_TYPE);

        String response = sendBaseRequest(QNAME_SOS_GET_OBSERVATIONS, request);
        LOGGER.finest(response);

        return parseOWSResponse(ObservationCollectionType.class, response);
    }

    /**
     * Fills the common service and version attributes of any RequestBaseType, overwriting whatever
     * the caller set, and then delegates to sendRequest.
     */
    protected String sendBaseRequest(QName qname, RequestBaseType request) throws OWSException {
        request.setService(SOS_SERVICE);
        request.setVersion(SOS_VERSION);

        return sendRequest(qname, request);
    }

    /**
     * Marshals the request under the given element name, prefixes the UTF-8 XML declaration and
     * POSTs it as text/xml with the SOS-CLIENT string and the proxy info, returning the raw
     * response body. An IOException from the transport is printed and rethrown wrapped in
     * OWSException, so callers handle a single checked exception type.
     */
    protected <T> String sendRequest(QName qname, T request) throws OWSException {
        String sosCode = new StringBuilder(XML_HEADER).append(JAXBHelper.createXML(request, qname)).toString();
        LOGGER.finest(sosCode);

        try {
            return httpClientWrapper.post(sosEndpoint, "text/xml", sosCode, null, SOS_CLIENT, pi);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new OWSException(ex);
        }
    }

    /**
     * Builds an EventTime holding ogc:TM_During whose two operands are, in this order, a
     * PropertyName naming the ISO 8601 time property and a gml:TimePeriod made by GMLHelper. The
     * result is meant for getObservation's eventTimes collection.
     */
    public static EventTime createDuringTimeRestriction(Date startDateTime, Date endDateTime, boolean usePosition) {
        EventTime eventTime = new EventTime();

        BinaryTemporalOpType temporalOpsType = new BinaryTemporalOpType();
        TimePeriodType period = GMLHelper.periodToTimePeriod(startDateTime, endDateTime, usePosition);
        // The operands go into the rest list as JAXBElements so each keeps its own element name;
        // they are marshalled in the order they are added.
        List<JAXBElement<?>> rest = temporalOpsType.getRest();
        PropertyNameType propertyName = new PropertyNameType();
        propertyName.getContent().add(PROPERTY_ISO_TIME);
        rest.add(new JAXBElement(QNAME_OGC_PROPERTY_NAME, PropertyNameType.class, propertyName));
        rest.add(new JAXBElement(GMLHelper.QNAME_GML_TIME_PERIOD, TimePeriodType.class, period));

        eventTime.setTemporalOps(new JAXBElement<BinaryTemporalOpType>(QNAME_OGC_TM_DURING, BinaryTemporalOpType.class, temporalOpsType));

        return eventTime;
    }

    /**
     * Builds the same filter as the Date overload, but hands the period bounds to GMLHelper as
     * strings.
     */
    public static EventTime createDuringTimeRestriction(String startDateTime, String endDateTime, boolean usePosition) {
        EventTime eventTime = new EventTime();

        BinaryTemporalOpType temporalOpsType = new BinaryTemporalOpType();
        TimePeriodType period = GMLHelper.periodToTimePeriod(startDateTime, endDateTime, usePosition);
        List<JAXBElement<?>> rest = temporalOpsType.getRest();
        PropertyNameType propertyName = new PropertyNameType();
        propertyName.getContent().add(PROPERTY_ISO_TIME);
        rest.add(new JAXBElement(QNAME_OGC_PROPERTY_NAME, PropertyNameType.class, propertyName));
        rest.add(new JAXBElement(GMLHelper.QNAME_GML_TIME_PERIOD, TimePeriodType.class, period));

        eventTime.setTemporalOps(new JAXBElement<BinaryTemporalOpType>(QNAME_OGC_TM_DURING, BinaryTemporalOpType.class, temporalOpsType));

        return eventTime;
    }

    /**
     * Returns the features keyed by gml:id; an absent feature of interest, wrapper or value yields
     * an empty map, not null. A FeatureCollection contributes each member that has a feature
     * element, a lone SamplingSurface contributes itself, and any other feature type is ignored.
     * Members sharing an id overwrite each other, so the last one is kept.
     */
    public static Map<String, AbstractFeatureType> parseFeaturesOfInterest(ObservationType observation) {
        Map<String, AbstractFeatureType> parsedFeatures = new HashMap<String, AbstractFeatureType>();
        FeaturePropertyType featureOfInterest = observation.getFeatureOfInterest();
        if (featureOfInterest == null) {
            return parsedFeatures;
        }

        if (featureOfInterest.getFeature() == null) {
            return parsedFeatures;
        }
        AbstractFeatureType featureCollection = featureOfInterest.getFeature().getValue();
        if (featureCollection == null) {
            return parsedFeatures;
        }

        if (featureCollection instanceof FeatureCollectionType) {
            for (FeaturePropertyType f : ((FeatureCollectionType) featureCollection).getFeatureMember()) {
                JAXBElement<? extends AbstractFeatureType> feature = f.getFeature();
                if (feature == null) {
                    continue;
                }
                AbstractFeatureType aft = feature.getValue();
                parsedFeatures.put(aft.getId(), aft);
            }
        } else if (featureCollection instanceof SamplingSurfaceType) {
            SamplingSurfaceType fCol = (SamplingSurfaceType) featureCollection;
            parsedFeatures.put(fCol.getId(), fCol);
        }

        return parsedFeatures;
    }

    /**
     * Decodes the SWE text block into a map of feature, then field name, then a list of (time,
     * value) pairs. Example: fields [Time, feature, temp], token separator ",", block separator
     * ";", decimal separator "." and values "T1,f1,2.5;T2,f1,3.0" give {f1: {temp: [(T1, 2.5),
     * (T2, 3.0)]}}. A missing DataArray, a non-simple record or a missing Time or feature field
     * returns an empty map.
     */
    public static Map<String, Map<String, List<Pair<String, Object>>>> parseResultValues(ObservationType observation) throws ParseException {
        Map<String, Map<String, List<Pair<String, Object>>>> values = new HashMap<String, Map<String, List<Pair<String, Object>>>>();
        DataArrayType array = getDataArray(observation);
        if (array == null) {
            return values;
        }

        AbstractDataRecordType abstractDataRecord = array.getElementType().getAbstractDataRecord().getValue();
        if (!(abstractDataRecord instanceof SimpleDataRecordType)) {
            LOGGER.severe("Only SimpleDataType is supported as the result description but it is " + abstractDataRecord.getClass().getName());
            return values;
        }
        List<AnyScalarPropertyType> fields = ((SimpleDataRecordType) abstractDataRecord).getField();

        int size = fields.size();
        String[] valueTypes = new String[size];

        int indexTime = -1;
        int indexFeature = -1;
        // Records the column positions by name; if a name occurs twice the later column wins, and
        // only Time, not SamplingTime, marks the time column here.
        for (int i = 0; i < size; i++) {
            valueTypes[i] = fields.get(i).getName();

            if (FIELD_NAME_TIME.equals(valueTypes[i])) {
                indexTime = i;
            } else if (FIELD_NAME_FEATURE.equals(valueTypes[i])) {
                indexFeature = i;
            }
        }

        if (indexTime == -1 || indexFeature == -1) {
            LOGGER.severe("Did not find time or feature in result set.");
            return values;
        }

        TextBlock encoding = array.getEncoding().getTextBlock();
        String textContent = array.getValues().getTextContent();

        String tokenSeparator = encoding.getTokenSeparator();

        // Starts from the default locale's number format and replaces only its decimal separator
        // with the first character of the encoding's separator; the locale's grouping symbol is
        // left as it is.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
        DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(encoding.getDecimalSeparator().charAt(0));
        df.setDecimalFormatSymbols(decimalFormatSymbols);

        // Separators are quoted so they split literally rather than as regular expressions;
        // String.split drops trailing empty pieces, so a block separator at the very end adds no
        // empty block.
        for (String valueBlock : textContent.split(Pattern.quote(encoding.getBlockSeparator()))) {
            String[] t = valueBlock.split(Pattern.quote(tokenSeparator));

            // Each block must reach the time and feature positions; a shorter block throws
            // ArrayIndexOutOfBoundsException.
            String feature = t[indexFeature];
            String time = t[indexTime];
            Map<String, List<Pair<String, Object>>> features = values.get(feature);
            if (features == null) {
                features = new HashMap<String, List<Pair<String, Object>>>();
                values.put(feature, features);
            }
            // Every other token is appended under its field name together with the block's time,
            // so all values of one block share that time.
            for (int i = 0; i < t.length; i++) {
                if (indexTime == i || indexFeature == i) {
                    continue;
                }

                List<Pair<String, Object>> property = features.get(valueTypes[i]);
                if (property == null) {
                    property = new ArrayList<Pair<String, Object>>();
                    features.put(valueTypes[i], property);
                }

                Object value = null;
                try {
                    // Values containing ':' (e.g. times or durations) are kept as strings
                    String[] testDuration = t[i].split(":");
                    if (testDuration.length > 1) {
                        value = t[i];
                    } // Otherwise parse the value as a double
                    else {
                        // DecimalFormat.parse(String) reads only a leading number, so "5m" becomes
                        // 5.0; a token with no leading number throws ParseException and is stored
                        // as the raw string.
                        value = df.parse(t[i]).doubleValue();
                    }
                } catch (ParseException ex) {
                    // Not a number, keep the raw string
                    value = t[i];
                }

                property.add(new Pair<String, Object>(time, value));
            }
        }

        return values;
    }

    /**
     * Turns each text block into a ValueBlockElement of time, feature and the value/duration pairs
     * that follow the feature column. It returns null, not an empty list, when the DataArray is
     * missing, the record type is unsupported or the time or feature field is absent.
     * SimpleDataRecord and DataRecord inputs take the same steps, apart from the field list type
     * and a console print in the DataRecord branch.
     */
    public static Vector<ValueBlockElement> parseResultValues2ndPrototype(ObservationType observation) throws ParseException {
        DataArrayType array = getDataArray(observation);
        if (array == null) {
            return null;
        }

        AbstractDataRecordType abstractDataRecord = array.getElementType().getAbstractDataRecord().getValue();
        if (!(abstractDataRecord instanceof SimpleDataRecordType) && !(abstractDataRecord instanceof DataRecordType)) {
            LOGGER.severe("Only SimpleDataType or DataRecordType is supported as the result description but it is " + abstractDataRecord.getClass().getName());
            return null;
        }
        if (abstractDataRecord instanceof SimpleDataRecordType) {
            List<AnyScalarPropertyType> fields = ((SimpleDataRecordType) abstractDataRecord).getField();

            int size = fields.size();
            String[] valueTypes = new String[size];

            int indexTime = -1;
            int indexFeature = -1;
            for (int i = 0; i < size; i++) {
                valueTypes[i] = fields.get(i).getName();

                // Either Time or SamplingTime marks the time column here; if both occur, the later
                // one is used.
                if (FIELD_NAME_TIME.equals(valueTypes[i]) || FIELD_NAME_SAMPLING_TIME.equals(valueTypes[i])) {
                    indexTime = i;
                } else if (FIELD_NAME_FEATURE.equals(valueTypes[i])) {
                    indexFeature = i;
                }
            }
            if (indexTime == -1 || indexFeature == -1) {
                LOGGER.severe("Did not find time or feature in result set.");
                return null;
            }
            TextBlock encoding = array.getEncoding().getTextBlock();
            String textContent = array.getValues().getTextContent();

            String tokenSeparator = encoding.getTokenSeparator();

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
            DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator(encoding.getDecimalSeparator().charAt(0));
            df.setDecimalFormatSymbols(decimalFormatSymbols);

            // Collects one element per value block
            Vector<ValueBlockElement> valBlockList = new Vector<ValueBlockElement>();

            for (String valueBlock : textContent.split(Pattern.quote(encoding.getBlockSeparator()))) {
                String[] t = valueBlock.split(Pattern.quote(tokenSeparator));
                String feature = t[indexFeature];
                String time = t[indexTime];

                // For each value block, create a list of values and duration times
                Vector<ValueAndDuration> valDurList = new Vector<ValueAndDuration>();

                // Create a value and duration pair and store in the vector
                // i advances by 2, as each value is followed by its duration
                int k = indexFeature + 1;
                // Tokens after the feature column are read as value and duration pairs: i walks
                // the tokens and k the field names, both by two. Example: fields [SamplingTime,
                // feature, temp, tempDur, hum, humDur] and tokens [T, f, 1.5, PT1M, 2.0, PT1M]
                // give (temp, 1.5, PT1M) at i=2 and (hum, 2.0, PT1M) at i=4, and the loop stops at
                // i=6. A noData token has no duration after it: tokens [T, f, noData, 2.0, PT1M]
                // skip temp and read i=3 as (hum, 2.0, PT1M).
                for (int i = indexFeature + 1; i < t.length - 1; i += 2) {
                    String duration = t[i + 1];
                    String fieldName = valueTypes[k];
                    Object value;

                    // A numeric token is stored as a Double and any other non-noData token as the
                    // raw string; both move k on to the next value field.
                    try {
                        // It is a double value
                        value = df.parse(t[i]).doubleValue();
                        ValueAndDuration valDur = new ValueAndDuration(fieldName, value, duration);
                        valDurList.add(valDur);
                        k += 2;
                    } catch (ParseException ex) {
                        // It is no double value, either String or noData (then skip it)
                        if (!t[i].contains("noData")) {
                            value = t[i];
                            ValueAndDuration valDur = new ValueAndDuration(fieldName, value, duration);
                            valDurList.add(valDur);
                            k += 2;
                        } else {
                            // one entry less due to no data, the next value is of the next field
                            i--;
                            k += 2;
                        }
                    }
                }

                // Create a ValueBlockElement object, which contains time, feature and valDurList
                ValueBlockElement valueBlockElement = new ValueBlockElement(time, feature, valDurList);
                valBlockList.add(valueBlockElement);

            }

            return valBlockList;

            // DataRecordType: same layout as the SimpleDataRecordType case
        } else if (abstractDataRecord instanceof DataRecordType) {
            // DataComponentPropertyType fields contribute only their names here; the parsing below
            // repeats the SimpleDataRecord branch step for step.
            List<DataComponentPropertyType> fields = ((DataRecordType) abstractDataRecord).getField();

            int size = fields.size();
            String[] valueTypes = new String[size];

            int indexTime = -1;
            int indexFeature = -1;
            for (int i = 0; i < size; i++) {
                valueTypes[i] = fields.get(i).getName();

                if (FIELD_NAME_TIME.equals(valueTypes[i]) || FIELD_NAME_SAMPLING_TIME.equals(valueTypes[i])) {
                    indexTime = i;
                } else if (FIELD_NAME_FEATURE.equals(valueTypes[i])) {
                    indexFeature = i;
                }
            }
            if (indexTime == -1 || indexFeature == -1) {
                LOGGER.severe("Did not find time or feature in result set.");
                return null;
            }
            TextBlock encoding = array.getEncoding().getTextBlock();
            String textContent = array.getValues().getTextContent();

            String tokenSeparator = encoding.getTokenSeparator();

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
            DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator(encoding.getDecimalSeparator().charAt(0));
            df.setDecimalFormatSymbols(decimalFormatSymbols);

            // Collects one element per value block
            Vector<ValueBlockElement> valBlockList = new Vector<ValueBlockElement>();

            for (String valueBlock : textContent.split(Pattern.quote(encoding.getBlockSeparator()))) {
                String[] t = valueBlock.split(Pattern.quote(tokenSeparator));
                String feature = t[indexFeature];
                String time = t[indexTime];

                // Writes each block's feature and time to standard output, once per block, in this
                // branch only.
                System.out.println("SOSClient feature " + feature + " time " + time);

                // For each value block, create a list of values and duration times
                Vector<ValueAndDuration> valDurList = new Vector<ValueAndDuration>();

                // Create a value and duration pair and store in the vector
                // i advances by 2, as each value is followed by its duration
                int k = indexFeature + 1;
                // This is the same value and duration walk as above: i steps through the tokens, k
                // steps through the field names, and a noData token uses up one token but two
                // field names.
                for (int i = indexFeature + 1; i < t.length - 1; i += 2) {
                    String duration = t[i + 1];
                    String fieldName = valueTypes[k];
                    Object value;

                    try {
                        // It is a double value
                        value = df.parse(t[i]).doubleValue();
                        ValueAndDuration valDur = new ValueAndDuration(fieldName, value, duration);
                        valDurList.add(valDur);
                        k += 2;
                    } catch (ParseException ex) {
                        // It is no double value, either String or noData (then skip it)
                        if (!t[i].contains("noData")) {
                            value = t[i];
                            ValueAndDuration valDur = new ValueAndDuration(fieldName, value, duration);
                            valDurList.add(valDur);
                            k += 2;
                        } else {
                            // one entry less due to no data, the next value is of the next field
                            i--;
                            k += 2;
                        }
                    }
                }

                // Create a ValueBlockElement object, which contains time, feature and valDurList
                ValueBlockElement valueBlockElement = new ValueBlockElement(time, feature, valDurList);
                valBlockList.add(valueBlockElement);

            }
            return valBlockList;
        }
        // Reached only if neither branch above matched; the earlier type check already returns
        // null for such records.
        return null;
    }

    /**
     * Tries the expected type first. On UnmarshalException, the same text is parsed as an OWS
     * ExceptionReport and thrown as an OWSException built from it. If that parse fails too, the
     * second UnmarshalException is wrapped instead.
     */
    protected <T> T parseOWSResponse(Class<T> clazz, String response) throws OWSException {
        try {
            return JAXBHelper.parseXML(response, clazz);
        } catch (UnmarshalException ex) {
            try {
                throw OWSException.build(JAXBHelper.parseXML(response, ExceptionReport.class));
            } catch (UnmarshalException uex) {
                throw new OWSException(uex);
            }
        }
    }

    /**
     * Accepts only a result that is a DOM Element whose first element child has the local name
     * DataArray, with the namespace not checked, and unmarshals that child. Any other shape, or a
     * failed unmarshal, is logged and returns null, which the parsers above pass on as an empty
     * map or null.
     */
    protected static DataArrayType getDataArray(ObservationType observation) {
        Object result = observation.getResult();
        if (!(result instanceof Element)) {
            LOGGER.severe("Only DataArrayType is supported as the result value type but it is " + result.getClass().getName());
            return null;
        }

        Node firstChild = ((Element) result).getFirstChild();
        // skip the whitespace of indented XML
        while (firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE) {
            firstChild = firstChild.getNextSibling();
        }
        // Only the first element child is checked, so a DataArray preceded by another element is
        // rejected.
        if (firstChild == null || !"DataArray".equals(firstChild.getLocalName())) {
            LOGGER.severe("Only DataArrayType is supported as the result value type but it is " + result.getClass().getName());
            return null;
        }

        try {
            return JAXBHelper.parseXML(firstChild, DataArrayType.class);
        } catch (UnmarshalException ex) {
            LOGGER.log(Level.SEVERE, "Could not unmarshal DataArrayType.", ex);
            return null;
        }
    }
}
