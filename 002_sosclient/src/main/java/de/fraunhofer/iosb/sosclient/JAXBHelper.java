/*
 * Converts between XML and JAXB-bound objects, from strings, DOM nodes or files to objects and
 * from objects to XML fragment strings. JAXBContexts are cached per requested class in a
 * concurrent map: each is built from the class's package, falling back to the class alone. String
 * and file input is read through a SAX parser with external entities and external DTD loading
 * turned off; DOM nodes go to the unmarshaller directly. UnmarshalException reaches the caller,
 * while other JAXB failures are logged and produce null.
 */
package de.fraunhofer.iosb.sosclient;

import Helper.logging.LogEx;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Bindeglied zwischen Objekten und der XML-Darstellung von SOS-Operationen
 *
 */
public final class JAXBHelper {

    /**
     * The JAXBContexts.
     */
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

    /**
     * Hilfsmethode, um aus einem Dokument bzw. einem Knoten das in der Klasse clazz beinhaltete Objekt zu erzeugen
     */
    public static <T> T parseXML(String xmlCode, Class<T> clazz) throws UnmarshalException {
        // The root may come back as a JAXBElement and is unwrapped to its value. clazz.cast throws
        // ClassCastException if the root type does not match clazz.
        try {
            Unmarshaller um = createUnmarshaller(clazz);
            Object objekt = um.unmarshal(secureSource(new InputSource(new StringReader(xmlCode))));
            if (JAXBElement.class.isAssignableFrom(objekt.getClass())) {
                objekt = ((JAXBElement<?>) objekt).getValue();
            }
            return clazz.cast(objekt);
        } catch (JAXBException ex) {
            // Malformed or unexpected XML reaches the caller as UnmarshalException. Other JAXB
            // failures, such as context creation or parser setup, are logged and the method
            // returns null.
            if (ex instanceof UnmarshalException) {
                throw (UnmarshalException)ex;
            }
            LogEx.severe(ex);
        }
        return null;
    }

    public static <T> T parseXML(Node node, Class<T> clazz) throws UnmarshalException {
        try {
            Unmarshaller um = JAXBHelper.createUnmarshaller(clazz);
            // The node is already parsed, so no SAX source is involved here.
            Object objekt = um.unmarshal(node);
            if (JAXBElement.class.isAssignableFrom(objekt.getClass())) {
                objekt = ((JAXBElement<?>) objekt).getValue();
            }
            return clazz.cast(objekt);
        } catch (JAXBException ex) {
            if (ex instanceof UnmarshalException) {
                throw (UnmarshalException)ex;
            }
            LogEx.severe(ex);
        }
        return null;
    }

    public static <T> T parseXML(File xmlFile, Class<T> clazz) throws UnmarshalException {
        try {
            Unmarshaller um = JAXBHelper.createUnmarshaller(clazz);
            // The file's URI becomes the input's system id, and the configured parser opens and
            // reads the file itself.
            Object objekt = um.unmarshal(secureSource(new InputSource(xmlFile.toURI().toASCIIString())));
            if (JAXBElement.class.isAssignableFrom(objekt.getClass())) {
                objekt = ((JAXBElement<?>) objekt).getValue();
            }
            return clazz.cast(objekt);
        } catch (JAXBException ex) {
            if (ex instanceof UnmarshalException) {
                throw (UnmarshalException)ex;
            }
            LogEx.severe(ex);
        }
        return null;
    }

    /**
     * Hilfsmethode, um ein XML-Dokument in einen String zu verwandeln
     */
    public static <T> String createXML(T jaxbElement, String name) {
        // Uses the runtime class, and name becomes an unqualified QName with no namespace for the
        // root element.
        return createXML(jaxbElement, name, (Class<T>) jaxbElement.getClass());
    }

    public static <T> String createXML(T jaxbElement, String name, Class<T> clazz) {
        try {
            JAXBContext ctx = getJAXBContext(clazz);
            Marshaller m = ctx.createMarshaller();
            // JAXB_FRAGMENT leaves out the XML declaration, so the string can be embedded in a
            // larger document.
            m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            StringWriter writer = new StringWriter();
            // An object that is already a JAXBElement is marshalled as is and name is ignored;
            // anything else is wrapped so the marshaller has a root element name.
            final Object el = (jaxbElement instanceof JAXBElement) ? jaxbElement : new JAXBElement<>(new QName(name),
                               clazz, jaxbElement);
            m.marshal(el, writer);
            return writer.toString();
        } catch (JAXBException ex) {
            LogEx.severe(ex);
        }
        return null;
    }

    public static <T> String createXML(T jaxbElement, QName name) {
        return createXML(jaxbElement, name, (Class<T>) jaxbElement.getClass());
    }

    /**
     * Same as the String-name variant, except the QName can carry a namespace.
     */
    public static <T> String createXML(T jaxbElement, QName name, Class<T> clazz) {
        try {
            JAXBContext ctx = getJAXBContext(clazz);
            Marshaller m = ctx.createMarshaller();
            m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            StringWriter writer = new StringWriter();
            final Object el = (jaxbElement instanceof JAXBElement) ? jaxbElement : new JAXBElement<>(name, clazz,
                               jaxbElement);
            m.marshal(el, writer);
            return writer.toString();
        } catch (JAXBException ex) {
            LogEx.severe(ex);
        }
        return null;
    }

    public static <T> JAXBContext getJAXBContext(Class<T> clazz) throws JAXBException {
        // Check-then-put is not atomic: concurrent first calls may each build a context, and the
        // last put stays cached.
        JAXBContext ctx = CONTEXTS.get(clazz);
        if (ctx == null) {
            try {
                // A package-based context needs an ObjectFactory or jaxb.index in that package.
                // When none is found, the class alone is used. The result is cached under the
                // requested class, so each class gets its own entry.
                ctx = JAXBContext.newInstance(clazz.getPackage().getName());
            } catch (JAXBException ex) {
                ctx = JAXBContext.newInstance(clazz);
            }
            CONTEXTS.put(clazz, ctx);
        }
        return ctx;
    }

    /**
     * Replaces any cached context, so later parse and create calls for clazz use the given one.
     */
    public static void registerJAXBContext(Class<?> clazz, JAXBContext ctx) {
        CONTEXTS.put(clazz, ctx);
    }

    private JAXBHelper() {
    }

    private static <T> Unmarshaller createUnmarshaller(Class<T> clazz) throws JAXBException {
        JAXBContext ctx = getJAXBContext(clazz);
        // JAXBContext is thread-safe but Unmarshaller is not, so a new one is created for each
        // call.
        return ctx.createUnmarshaller();
    }

    /**
     * Wraps the input in a SAX source whose parser does not resolve external entities or DTDs.
     */
    private static Source secureSource(InputSource input) throws JAXBException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness is required for JAXB to match qualified element names.
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new SAXSource(spf.newSAXParser().getXMLReader(), input);
        } catch (ParserConfigurationException | SAXException ex) {
            // Setup failures are wrapped as a plain JAXBException, so parseXML logs them and
            // returns null rather than rethrowing.
            throw new JAXBException(ex);
        }
    }
}
