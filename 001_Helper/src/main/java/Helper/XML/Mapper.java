/*
 * Wraps a DOM document and converts Java objects to and from its elements. The document is either
 * new, holding only a named root element, or parsed from an InputSource. Writers and readers for
 * the conversion are looked up by class in an IXMLDispatcher, which falls back to the default
 * dispatcher when none is given, and each one receives this Mapper.
 */
package Helper.XML;

import Helper.XML.Factory.ClassFactory;
import Helper.XML.Factory.SimpleClassFactory;
import Helper.XML.Reader.IReader;
import Helper.XML.Writer.IWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Mapper {

	protected Document doc;
	protected LoggingErrorHandler errorHandler;
	protected IXMLDispatcher dispatcher;

	public Mapper(final String rootName) throws ParserConfigurationException {
		this(rootName, null);
	}

	public Mapper(final String rootName, final IXMLDispatcher dispatcher) throws ParserConfigurationException {
		errorHandler = new LoggingErrorHandler();
		this.dispatcher = dispatcher == null ? XMLDispatcher.getDefaultXMLDispatcher() : dispatcher;
		doc = Utils.createDocument();
		doc.appendChild(doc.createElement(rootName));
	}

	public Mapper(final InputSource isource, final boolean doValidate) throws SAXException {
		this(isource, doValidate, null);
	}

	public Mapper(final InputSource isource, final boolean doValidate, final IXMLDispatcher dispatcher) throws SAXException {
		errorHandler = new LoggingErrorHandler();
		this.dispatcher = dispatcher == null ? XMLDispatcher.getDefaultXMLDispatcher() : dispatcher;
		// Only the validating path passes errorHandler, so a non-validating parse leaves
		// getErrorsOrWarnings empty.
		doc = doValidate ? Utils.parseAndValidateDocument(isource, errorHandler) : Utils.parseDocument(isource);
	}

	public Document getDocument() {
		return doc;
	}

	@Override
	public String toString() {
		return XMLWriter.writeToString(doc);
	}

	public void setXMLSchema(final String schema) {
		final Element root = doc.getDocumentElement();
		// Declares the XML Schema instance namespace on the root so that
		// xsi:noNamespaceSchemaLocation is bound; schema is written as given.
		root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		root.setAttribute("xsi:noNamespaceSchemaLocation", schema);
	}

	public Element getRoot() {
		return doc.getDocumentElement();
	}

	public List<Exception> getErrorsOrWarnings() {
		return errorHandler.getErrorsOrWarnings();
	}

	public void add(final String nodeName, final Object object, final boolean addClassName) {
		add(getRoot(), nodeName, object, addClassName);
	}

	public <T> List<T> readAll(final String nodeName, final ClassFactory factory) {
		return readAll(getRoot(), nodeName, factory);
	}

	public <T> List<T> readAll(final String nodeName, final Class<T> c) {
		return readAll(getRoot(), nodeName, c);
	}

	public <T> List<T> readAll(final Node parentNode, final String nodeName, final Class<T> c) {
		return readAll(parentNode, nodeName, new SimpleClassFactory(c));
	}

	public <T> List<T> readAll(final Node parentNode, final String nodeName, final ClassFactory factory) {
		// Only direct children whose name equals nodeName are read, in document order. The factory
		// picks the target class from each element, and null results are skipped.
		final NodeList list = parentNode.getChildNodes();
		final List<T> result = new ArrayList<T>();
		for (int i = 0; i < list.getLength(); ++i) {
			final Node item = list.item(i);
			if (item.getNodeName().equals(nodeName)) {
				final T o = read(item, factory.createClass((Element) item));
				if (o != null)
					result.add(o);
			}
		}
		return result;
	}

	public void add(final Node parentNode, final String nodeName, final Object object, final boolean addClassName) {
		// The writer is chosen by the object's runtime class, so object must not be null. The
		// writer builds the node, and this method appends it to parentNode.
		final IWriter writer = dispatcher.getWriter(object.getClass());
		final Node node = writer.write(this, doc, nodeName, object, addClassName);
		parentNode.appendChild(node);
	}

	public <T> T read(final Node node, final Class<T> c) {
		// The reader is looked up by the requested class and called with null as its second
		// argument, and its result is cast to c.
		return c.cast(dispatcher.getReader(c).read(this, null, node, c));
	}

	public IReader dispatchReader(final Class<?> clazz) {
		return dispatcher.getReader(clazz);
	}

	public IWriter dispatchWriter(final Class<?> clazz) {
		return dispatcher.getWriter(clazz);
	}

}
