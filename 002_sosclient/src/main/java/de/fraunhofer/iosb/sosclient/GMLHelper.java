/*
 * Static helpers that build JAXB-bound GML, OGC filter and SWE objects and read values back out of
 * them. Dates are written as strings in ISO_FORMAT and placed in time positions, time instants or
 * time periods; the readers turn those structures back into strings or Dates. Filter helpers wrap
 * an envelope or a polygon ring together with a fixed location property name, and
 * parseDoubleValues turns delimited coordinate text into numbers. Each Date conversion creates its
 * own formatter, so the static methods share no mutable state.
 */
package de.fraunhofer.iosb.sosclient;

import Helper.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import net.opengis.gml.AbstractGMLType;
import net.opengis.gml.AbstractRingPropertyType;
import net.opengis.gml.AbstractTimeObjectType;
import net.opengis.gml.DirectPositionListType;
import net.opengis.gml.DirectPositionType;
import net.opengis.gml.EnvelopeType;
import net.opengis.gml.LinearRingType;
import net.opengis.gml.PolygonType;
import net.opengis.gml.StringOrRefType;
import net.opengis.gml.TimeInstantPropertyType;
import net.opengis.gml.TimeInstantType;
import net.opengis.gml.TimePeriodType;
import net.opengis.gml.TimePositionType;
import net.opengis.ogc.BBOXType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.ogc.PropertyNameType;
import net.opengis.swe._1_0.TimeObjectPropertyType;

/**
 * helper class for GML structures
 */
public final class GMLHelper {

    /**
     * Namespaces used to qualify the QNames below, which serve as element names for the
     * JAXBElement wrappers this class creates.
     */
    public static final String OGC_NAMESPACE = "http://www.opengis.net/ogc";
    public static final String GML_NAMESPACE = "http://www.opengis.net/gml";
    public static final QName QNAME_GML_ENVELOPE = new QName(GML_NAMESPACE, "Envelope");
    public static final QName QNAME_GML_POLYGON = new QName(GML_NAMESPACE, "Polygon");
    public static final QName QNAME_GML_LINEAR_RING = new QName(GML_NAMESPACE, "LinearRing");
    public static final QName QNAME_GML_EXTERIOR = new QName(GML_NAMESPACE, "exterior");
    public static final QName QNAME_GML_TIME_PERIOD = new QName(GML_NAMESPACE, "TimePeriod");
    public static final QName QNAME_OGC_PROPERTY_NAME = new QName(OGC_NAMESPACE, "PropertyName");
    /**
     * Millisecond precision with no zone designator; SimpleDateFormat formats and parses in the
     * JVM default time zone, so both directions assume the same zone.
     */
    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Wraps plain text in a StringOrRefType and replaces any description already set on the
     * object.
     */
    public static void setDescription(AbstractGMLType ago, String description) {
        StringOrRefType strr = new StringOrRefType();
        strr.setValue(description);
        ago.setDescription(strr);
    }

    /**
     * Returns null for a null date; otherwise formats with ISO_FORMAT and delegates, so the Date
     * and String overloads build the same structure.
     */
    public static TimeInstantPropertyType dateToTimeInstantProperty(Date date) {
        if (date == null) {
            return null;
        }
        final SimpleDateFormat formatter = createFormatter();
        final String isoDateTime = formatter.format(date);
        return dateToTimeInstantProperty(isoDateTime);
    }

    /**
     * Builds the nesting property, then instant, then position, with the string stored unchanged
     * and not validated.
     */
    public static TimeInstantPropertyType dateToTimeInstantProperty(String isoDateTime) {
        if (isoDateTime == null) {
            return null;
        }
        final TimeInstantPropertyType timeInstantProperty = new TimeInstantPropertyType();
        final TimeInstantType timeInstant = new TimeInstantType();
        timeInstant.setTimePosition(dateToTimePositionType(isoDateTime));
        timeInstantProperty.setTimeInstant(timeInstant);
        return timeInstantProperty;
    }

    public static TimePositionType dateToTimePositionType(Date date) {
        if (date == null) {
            return null;
        }
        final SimpleDateFormat formatter = createFormatter();
        final String isoDateTime = formatter.format(date);
        return dateToTimePositionType(isoDateTime);
    }

    public static TimePositionType dateToTimePositionType(String isoDateTime) {
        if (isoDateTime == null) {
            return null;
        }
        TimePositionType timePosition = new TimePositionType();
        // Exactly one string is added; timePositionTypeToDate returns null unless the list has
        // exactly one entry.
        timePosition.getValue().add(isoDateTime);
        return timePosition;
    }

    /**
     * Returns null if the list is missing, empty or has more than one value.
     * timeInstantToDateString instead takes the first value whatever the count.
     */
    public static String timePositionTypeToDate(TimePositionType timePosition) {
        if (timePosition == null) {
            return null;
        }
        final List<String> value = timePosition.getValue();
        return (value != null && value.size() == 1) ? value.get(0) : null;
    }

    public static Date timeInstantPropertyToDate(TimeInstantPropertyType timeInstantProperty) {
        // Null-safe; the parsing and its failure cases happen in timeInstantToDate.
        return timeInstantProperty == null ? null : timeInstantToDate(timeInstantProperty.getTimeInstant());
    }

    public static String timeInstantPropertyToDateString(TimeInstantPropertyType timeInstantProperty) {
        return timeInstantProperty == null ? null : timeInstantToDateString(timeInstantProperty.getTimeInstant());
    }

    /**
     * Null dates leave begin or end unset rather than throwing. setTimeObject needs a JAXBElement,
     * so the period is wrapped under gml:TimePeriod.
     */
    public static TimeObjectPropertyType periodToTimeObjectProperty(Date startDateTime, Date endDateTime, boolean usePosition) {
        final TimePeriodType period = periodToTimePeriod(startDateTime, endDateTime, usePosition);

        TimeObjectPropertyType timeProperty = new TimeObjectPropertyType();
        timeProperty.setTimeObject(new JAXBElement(QNAME_GML_TIME_PERIOD, TimePeriodType.class, period));
        return timeProperty;
    }

    /**
     * usePosition must match how the period was built: a period built with usePosition true and
     * read with false has null begin and end, so both strings are null and the result is null.
     */
    public static Pair<String, String> timeObjectPropertyToPeriod(TimeObjectPropertyType timeObjectProperty, boolean usePosition) {
        AbstractTimeObjectType value = timeObjectProperty.getTimeObject().getValue();
        if (!(value instanceof TimePeriodType)) {
            return null;
        }
        final TimePeriodType tp = (TimePeriodType) value;
        String startDateTime = null;
        String endDateTime = null;
        if (usePosition) {
            startDateTime = timePositionTypeToDate(tp.getBeginPosition());
            endDateTime = timePositionTypeToDate(tp.getEndPosition());
        } else {
            startDateTime = timeInstantPropertyToDateString(tp.getBegin());
            endDateTime = timeInstantPropertyToDateString(tp.getEnd());
        }        
        // A period is returned only when both ends yield a string.
        return (startDateTime != null && endDateTime != null) ? new Pair<>(startDateTime, endDateTime) : null;
    }

    /**
     * usePosition true sets bare beginPosition and endPosition; false sets begin and end as
     * TimeInstant property wrappers.
     */
    public static TimePeriodType periodToTimePeriod(Date startDateTime, Date endDateTime, boolean usePosition) {
        final TimePeriodType period = new TimePeriodType();
        if (usePosition) {
            period.setBeginPosition(dateToTimePositionType(startDateTime));
            period.setEndPosition(dateToTimePositionType(endDateTime));
        } else {
            period.setBegin(dateToTimeInstantProperty(startDateTime));
            period.setEnd(dateToTimeInstantProperty(endDateTime));
        }
        return period;
    }

    public static TimePeriodType periodToTimePeriod(String isoStartDateTime, String isoEndDateTime, boolean usePosition) {
        final TimePeriodType period = new TimePeriodType();
        if (usePosition) {
            period.setBeginPosition(dateToTimePositionType(isoStartDateTime));
            period.setEndPosition(dateToTimePositionType(isoEndDateTime));
        } else {
            period.setBegin(dateToTimeInstantProperty(isoStartDateTime));
            period.setEnd(dateToTimeInstantProperty(isoEndDateTime));
        }
        return period;
    }

    /**
     * Only the first position value is parsed. A null position, an empty value list
     * (RuntimeException) or text that does not match ISO_FORMAT (ParseException) all give null
     * instead of an exception.
     */
    public static Date timeInstantToDate(TimeInstantType timeInstant) {
        if (timeInstant == null) {
            return null;
        }
        try {
            final String isoDateTime = timeInstant.getTimePosition().getValue().get(0);
            final SimpleDateFormat formatter = createFormatter();
            return formatter.parse(isoDateTime);
        } catch (RuntimeException ex) {
            return null;
        } catch (ParseException ex) {
            return null;
        }
    }

    public static String timeInstantToDateString(TimeInstantType timeInstant) {
        if (timeInstant == null) {
            return null;
        }
        try {
            // A missing position or an empty list throws here and is turned into null below.
            return timeInstant.getTimePosition().getValue().get(0);            
        } catch (RuntimeException ex) {
            return null;
        } 
    }

    /**
     * Lower corner is (left, bottom) and upper corner is (right, top), in the order given; left=5,
     * top=50, right=6, bottom=49 gives lower "5 49" and upper "6 50". Axis order is left to the
     * caller.
     */
    public static BBOXType createBoundingBox(String srsName, double left, double top, double right, double bottom) {
        final EnvelopeType envelope = new EnvelopeType();
        envelope.setSrsName(srsName);
        envelope.setLowerCorner(createPosition(srsName, left, bottom));
        envelope.setUpperCorner(createPosition(srsName, right, top));
        BBOXType bboxType = new BBOXType();
        final PropertyNameType propertyName = new PropertyNameType();

        propertyName.getContent().add("urn:ogc:data:location");
        bboxType.setPropertyName(propertyName);
        bboxType.setEnvelope(new JAXBElement<>(QNAME_GML_ENVELOPE, EnvelopeType.class, envelope));
        return bboxType;
    }

    /**
     * values is the flat coordinate list of the exterior ring's posList, copied in order; the
     * caller supplies the coordinate order and any closing point.
     */
    public static BinarySpatialOpType containsPolygon(String srsName, Collection<? extends Double> values) {
        final PolygonType polygon = new PolygonType();
        polygon.setSrsName(srsName);

        final AbstractRingPropertyType exterior = new AbstractRingPropertyType();
        final LinearRingType ring = new LinearRingType();
        final DirectPositionListType list = new DirectPositionListType();
        list.getValue().addAll(values);
        ring.setPosList(list);
        exterior.setRing(new JAXBElement<>(QNAME_GML_LINEAR_RING, LinearRingType.class, ring));
        polygon.setExterior(new JAXBElement<>(QNAME_GML_EXTERIOR, AbstractRingPropertyType.class, exterior));
        BinarySpatialOpType so = new BinarySpatialOpType();
        // Operands go in this order: the property name first, then the polygon, and they marshal
        // in that order.
        final List<JAXBElement<?>> rest = so.getRest();
        final PropertyNameType propertyName = new PropertyNameType();

        propertyName.getContent().add("urn:ogc:data:location");
        rest.add(new JAXBElement(QNAME_OGC_PROPERTY_NAME, PropertyNameType.class, propertyName));
        rest.add(new JAXBElement(QNAME_GML_POLYGON, PolygonType.class, polygon));
        return so;
    }

    /**
     * srsName is not set on the position; each value is appended in order, and no values gives an
     * empty position.
     */
    public static DirectPositionType createPosition(String srsName, double... values) {
        DirectPositionType pos = new DirectPositionType();
        final List<Double> coordinates = pos.getValue();
        for (double value : values) {
            coordinates.add(value);
        }
        return pos;
    }

    /**
     * Splits into points, then coordinates, and parses each token. With pointSeparator ";",
     * coordinateSeparator " " and decimalSeparator ".", the text "1.5 2;3 4" gives [1.5, 2.0, 3.0,
     * 4.0]. Pattern.quote makes separators like "." or "|" literal rather than regex. An empty
     * token, such as one from a doubled separator, throws ParseException.
     */
    public static List<Double> parseDoubleValues(String values, String pointSeparator,
            String coordinateSeparator, String decimalSeparator) throws ParseException {
        List<Double> result = new ArrayList<>();
        // Starts from the default locale's number format; only the decimal separator is replaced,
        // so other symbols stay locale-dependent.
        final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
        DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
        // Only the first character is used; an empty decimalSeparator throws
        // StringIndexOutOfBoundsException.
        decimalFormatSymbols.setDecimalSeparator(decimalSeparator.charAt(0));
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        for (String p : values.split(Pattern.quote(pointSeparator))) {
            for (String d : p.split(Pattern.quote(coordinateSeparator))) {
                // NumberFormat.parse reads a leading number and ignores trailing text, so a token
                // like "3abc" gives 3.0.
                result.add(df.parse(d).doubleValue());
            }
        }
        return result;
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so a new instance per call avoids sharing one
     * across threads.
     */
    private static SimpleDateFormat createFormatter() {
        return new SimpleDateFormat(ISO_FORMAT);
    }

    /**
     * Private constructor; the class only offers static methods.
     */
    private GMLHelper() {
    }
}
