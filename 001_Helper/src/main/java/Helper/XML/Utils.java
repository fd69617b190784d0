package Helper.XML;

import Helper.HTMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Container class to hold often used functions.
 */
public final class Utils
{
	/** The XHTML namespace */
	public static final String NS_XHTML = "http://www.w3.org/1999/xhtml";
	/** The XML Forms namespace */
	public static final String NS_XFORMS = "http://www.w3.org/2002/01/xforms";
	/** The XSL transform namespace */
	public static final String NS_XSL_TRANSFORM = "http://www.w3.org/1999/XSL/Transform";
	/** The XLink namespace */
	public static final String NS_XLINK = "http://www.w3.org/1999/xlink";
	/** Name of the classification */
	public static final String CLASSNAME = "type";
	/** Map of primitive class names */
	private static final Map<String, String> PRIMITIVES = new HashMap<String, String>(16);
	/** Cached validating DocumentBuilderFactory */
	private static final DocumentBuilderFactory VALIDATING_FACTORY = DocumentBuilderFactory.newInstance();
	/** Cached DocumentBuilderFactory */
	private static final DocumentBuilderFactory NON_VALIDATING_FACTORY = DocumentBuilderFactory.newInstance();

	static
	{
		// filll primitives map
		PRIMITIVES.put(boolean.class.getName(), "xsd:boolean");
		PRIMITIVES.put(double.class.getName(), "xsd:double");
		PRIMITIVES.put(float.class.getName(), "xsd:float");
		PRIMITIVES.put(int.class.getName(), "xsd:int");
		PRIMITIVES.put(long.class.getName(), "xsd:long");
		PRIMITIVES.put(short.class.getName(), "xsd:short");
		PRIMITIVES.put(char.class.getName(), "xsd:string");
		PRIMITIVES.put(byte.class.getName(), "xsd:byte");
		PRIMITIVES.put(Boolean.class.getName(), "xsd:boolean");
		PRIMITIVES.put(Byte.class.getName(), "xsd:byte");
		PRIMITIVES.put(Double.class.getName(), "xsd:double");
		PRIMITIVES.put(Float.class.getName(), "xsd:float");
		PRIMITIVES.put(Integer.class.getName(), "xsd:int");
		PRIMITIVES.put(Long.class.getName(), "xsd:long");
		PRIMITIVES.put(Short.class.getName(), "xsd:short");
		PRIMITIVES.put(Character.class.getName(), "xsd:string");
		PRIMITIVES.put(String.class.getName(), "xsd:string");

		// setup factories
		NON_VALIDATING_FACTORY.setValidating(false);
		NON_VALIDATING_FACTORY.setNamespaceAware(true);

		// do not resolve external entities while parsing
		try
		{
			NON_VALIDATING_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
			NON_VALIDATING_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			NON_VALIDATING_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException ex)
		{
			// the parser does not support these features
		}

		configureValidatingFactory(VALIDATING_FACTORY);
	}


	private static void configureValidatingFactory(DocumentBuilderFactory factory)
	{
		factory.setValidating(true);
		factory.setNamespaceAware(true);
		factory.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);

		// do not resolve external entities while parsing
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException ex)
		{
			// the parser does not support these features
		}
	}


	/**
	 * Creates a new XML-document.
	 * @return The document.
	 * @throws  ParserConfigurationException If something went wrong.
	 */
	public static Document createDocument() throws ParserConfigurationException
	{
		return NON_VALIDATING_FACTORY.newDocumentBuilder().newDocument();
	}


	/**
	 * Parses a XML-document.
	 * @param   xml The XML to parse.
	 * @return  The Document or null.
	 * @throws  SAXException If something went wrong.
	 */
	public static Document parseDocument(final String xml) throws SAXException
	{
		return parseDocument(new InputSource(new StringReader(xml)));
	}


	/**
	 * Parses a XML-document.
	 * @param   isource     The source to parse.
	 * @return  The Document or null.
	 * @throws  SAXException If something went wrong.
	 */
	public static Document parseDocument(final InputSource isource) throws SAXException
	{
		try
		{
			DocumentBuilder builder = NON_VALIDATING_FACTORY.newDocumentBuilder();

			return builder.parse(isource);
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
		catch (ParserConfigurationException ex)
		{
			throw new SAXException(ex);
		}
	}


	/**
	 * Parses and validates a XML-document.
	 * @param   isource     The source to parse and validate.
	 * @param   errorHandler    The error handler to use.
	 * @return  The Document or null.
	 * @throws  SAXException If something went wrong.
	 */
	public static Document parseAndValidateDocument(final InputSource isource, final ErrorHandler errorHandler) throws SAXException
	{
		try
		{
			DocumentBuilder builder = VALIDATING_FACTORY.newDocumentBuilder();

			if (errorHandler != null)
			{
				builder.setErrorHandler(errorHandler);
			}

			return builder.parse(isource);
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
		catch (ParserConfigurationException ex)
		{
			throw new SAXException(ex);
		}
	}


	/**
	 * Validates a XML-document.
	 * @param   source  The input source to validate.
	 * @param   schema  The schema input source.
	 * @param   errorHandler    The error handler to use.
	 * @throws  ParserConfigurationException If something went wrong.
	 * @throws  SAXException If something went wrong.
	 * @throws  IOException If something went wrong.
	 */
	public static void validateDocument(final InputSource source, final InputSource schema, final ErrorHandler errorHandler)
			throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		configureValidatingFactory(factory);
		factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
		factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", schema);

		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(errorHandler);
		builder.parse(source);
	}


	/**
	 * Get the namespace for a prefix.
	 * @param   document    The document.
	 * @param   prefix      The prefix
	 * @return  The URI for the prefix.
	 */
	public static String getNamespaceFor(final Document document, final String prefix)
	{
		if (document == null)
		{
			return null;
		}

		Element root = document.getDocumentElement();
		return (root == null) ? null : root.getAttribute("xmlns:" + prefix);
	}


	/**
	 * Adds the namespace for a prefix.
	 * @param   document    The document.
	 * @param   prefix      The prefix
	 * @param   namespace   The URI for the prefix.
	 */
	public static void addNamespacePrefix(final Document document, final String prefix, final String namespace)
	{
		if (document == null)
		{
			return;
		}

		Element root = document.getDocumentElement();
		if (root == null)
		{
			return;
		}
		String attributeName = "xmlns:" + prefix;

		if (HTMLUtils.noEmptyString(root.getAttribute(attributeName)) == null)
		{
			root.setAttribute(attributeName, namespace);
		}
	}


	/**
	 * Gets the prefix from a qualified element name.
	 * @param   nodeName    The qualified name.
	 * @return  The prefix or null.
	 */
	public static String getPrefixFrom(final String nodeName)
	{
		if (nodeName == null)
		{
			return null;
		}

		String splitted[] = nodeName.split(":");

		return (splitted.length == 2) ? splitted[0] : null;
	}


	/**
	 * Gets the XSD type for a class-name.
	 * @param   className Name of the class.
	 * @return  The XSD type-name or null.
	 */
	public static String getXSDTypeFor(final String className)
	{
		return PRIMITIVES.get(className);
	}


	/**
	 * Checks if an object is a non-primitive.
	 * @param   object  The object to check.
	 * @return  True if the object is a complex object.
	 */
	public static boolean isComplexObject(final Object object)
	{
		return isComplexClass(object.getClass());
	}


	/**
	 * Checks if a class is a non-primitive.
	 * @param   aClass  The class to check.
	 * @return  True if the class is a complex object.
	 */
	public static boolean isComplexClass(final Class<?> aClass)
	{
		return isComplexClass(aClass.getName());
	}


	/**
	 * Checks if a class-name is a non-primitive.
	 * @param   className  The class to check.
	 * @return  True if the class is a complex object.
	 */
	public static boolean isComplexClass(final String className)
	{
		return !PRIMITIVES.containsKey(className);
	}


	/**
	 * Checks if an XSD-type name is a simple type.
	 * @param   type  The XSD-type name to check.
	 * @return  True if the type is a simple type.
	 */
	public static boolean isSimpleType(final String type)
	{
		return PRIMITIVES.containsValue(type);
	}


	/**
	 * Looksup objects in maps.
	 * @param   <T> The type of objects to lookup.
	 * @param   clazz   The class type to lookup.
	 * @param   map The map to lookup.
	 * @return  The matching object or null.
	 */
	public static <T> T lookupObjectFor(final Class<?> clazz, final Map<String, T> map)
	{
		/* lookup hierarchy for exact match */
		T object = null;

		for (Class<?> c = clazz; c != null; c = c.getSuperclass())
		{
			object = map.get(c.getName());

			if (object != null)
			{
				return object;
			}

			/* look in interfaces */
			Class<?>[] interfaces = c.getInterfaces();

			for (Class<?> i : interfaces)
			{
				object = map.get(i.getName());

				if (object != null)
				{
					return object;
				}
			}
		}

		return object;
	}


	/**
	 * Gets the first child with a given name as a Node.
	 * @param   parent  The node to get a child Node from.
	 * @param   name    The name to search.
	 * @return  The Node or null.
	 */
	public static Node getChildByName(final Node parent, final String name)
	{
		NodeList list = null;

		if (parent instanceof Element)
		{
			list = ((Element) parent).getElementsByTagName(name);
		}
		else if (parent instanceof Document)
		{
			list = ((Document) parent).getElementsByTagName(name);
		}

		return (list == null || list.getLength() == 0) ? null : list.item(0);
	}


	/**
	 * Gets the children with a given name as a Node.
	 * @param   parent  The node to get a child Node from.
	 * @param   name    The name to search.
	 * @return  The Nodes.
	 */
	public static Node[] getChildrenByName(final Node parent, final String name)
	{
		if (!(parent instanceof Element))
		{
			return new Node[0];
		}

		NodeList list = ((Element) parent).getElementsByTagName(name);

		int size = list.getLength();
		Node children[] = new Node[size];

		for (int i = 0; i < size; i++)
		{
			children[i] = list.item(i);
		}

		return children;
	}


	/**
	 * Reads the text content of the element.
	 * @param   node    The node.
	 * @return  The text content or null.
	 */
	public static String readTextContent(final Node node)
	{
		Node first = node.getFirstChild();

		if (first == null)
		{
			return null;
		}

		StringBuilder text = new StringBuilder();
		String content = first.getNodeValue();

		if (content == null)
		{
			content = "";
		}

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++)
		{
			if (list.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(list.item(i).getNodeValue());
			}
		}

		return (text.length() > 0) ? text.toString() : content.trim();
	}


	/**
	 * Copies a Node in a given document.
	 * @param   source  The source Node.
	 * @param   destinationParent   The destination parent node.
	 * @param   destinationDocument   The destination document for the node.
	 */
	public static void copyNode(final Node source, final Node destinationParent, final Document destinationDocument)
	{
		/* create new node */
		Node child = null;

		switch (source.getNodeType())
		{
			case Node.ATTRIBUTE_NODE:
				child = destinationDocument.createAttributeNS(source.getNamespaceURI(), source.getNodeName());
				break;

			case Node.CDATA_SECTION_NODE:
				child = destinationDocument.createCDATASection(source.getNodeValue());
				break;

			case Node.COMMENT_NODE:
				child = destinationDocument.createComment(source.getNodeValue());
				break;

			case Node.ELEMENT_NODE:
				child = destinationDocument.createElementNS(source.getNamespaceURI(), source.getNodeName());
				break;

			case Node.ENTITY_REFERENCE_NODE:
				child = destinationDocument.createEntityReference(source.getNodeName());
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				child = destinationDocument.createProcessingInstruction(source.getNodeName(), source.getNodeValue());
				break;

			case Node.TEXT_NODE:
				child = destinationDocument.createTextNode(source.getNodeValue());
				break;

			default:
				return;
		}

		if (child instanceof Attr)
		{
			if (destinationParent instanceof Element)
			{
				((Element) destinationParent).setAttributeNode((Attr) child);
			}
		}
		else
		{
			destinationParent.appendChild(child);
		}

		NamedNodeMap attributes = source.getAttributes();

		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				copyNode(attributes.item(i), child, destinationDocument);
			}
		}

		NodeList formElements = source.getChildNodes();

		for (int i = 0; i < formElements.getLength(); i++)
		{
			copyNode(formElements.item(i), child, destinationDocument);
		}
	}


	public static Iterable<Element> makeIterableAsElements(final NodeList nodes)
	{
		return new ElementIterable(nodes);
	}


	public static class ElementIterable implements Iterable<Element>
	{
		private final NodeList nodes;


		public ElementIterable(final NodeList nodes)
		{
			this.nodes = nodes;
		}


		@Override
		public Iterator<Element> iterator()
		{
			int length = nodes.getLength();
			Collection<Element> elements = new ArrayList<Element>(length);

			for (int i = 0; i < length; i++)
			{
				Node n = nodes.item(i);

				if (n instanceof Element)
				{
					elements.add((Element) n);
				}
			}

			return elements.iterator();
		}
	}


	/**
	 * Hidden constructor.
	 */
	private Utils()
	{
	}

}
