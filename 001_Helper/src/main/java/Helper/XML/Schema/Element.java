package Helper.XML.Schema;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class represents an element of a type that occurs in an XML schema
 * document.
 */

public class Element {
	
	/**
	 * A Map that maps from Java type names to XML schema type names.
	 */
	protected static final Map<String, String> BASE_TYPES = initBaseTypes();

	/**
	 * The (element) name of this element.
	 */
	protected String name;
	/**
	 * The complex type of this element or null.
	 */
	protected ComplexType complexType;
	/**
	 * The simple type of this element or null.
	 */
	protected SimpleType simpleType;
	/**
	 * The minimal occurence of this element.
	 */
	protected int minOccurs = 0;
	/**
	 * The maximal occurence of this element.
	 */
	public int maxOccurs = 1;
	/**
	 * The type of this element or null.
	 */
	public String type;
	
	/**
	 * Creates an element from a name and an XML schema type.
	 */
	public Element(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Creates an element from a name and a complex type.
	 */
	public Element(String name, ComplexType complexType) {
		this.name = name;
		this.complexType = complexType;
	}
	
	/**
	 * Creates an element from a name and a simple type.
	 */
	public Element(String name, SimpleType simpleType) {
		this.name = name;
		this.simpleType = simpleType;
	}
	
	/**
	 * Adds this element to an existing XML document.
	 */
	public void addTo(Document doc, org.w3c.dom.Element node) {
		org.w3c.dom.Element element = doc.createElement("xsd:element");
		element.setAttribute("name", name);
		
		if (type != null) { 
			element.setAttribute("type", lookupType(type));
		} else if (complexType != null) {
			complexType.addTo(doc, element);
		} else if (simpleType != null) {
			simpleType.addTo(doc, element);
		}
		
		if (minOccurs != 1) {
			element.setAttribute("minOccurs", Integer.toString(minOccurs));
		}
		if (maxOccurs != 1) {
			element.setAttribute("maxOccurs", maxOccurs == -1 ? "unbounded" : Integer.toString(maxOccurs));
		}
		node.appendChild(element);
	}

	/**
	 * Returns the XML schema type name for a Java type name, or the given name if none is mapped.
	 */
	public static String lookupType(String className) {
		String xmlType = BASE_TYPES.get(className);
		return xmlType == null ? className : xmlType;
	}
	
	/**
	 * Creates and returns the mapping of java type names to XML schema type names.
	 */
	private static Map<String, String> initBaseTypes() {
		Map<String, String> types = new HashMap<String, String>();
		types.put("boolean", "xsd:boolean");
		types.put("double", "xsd:double");
		types.put("float", "xsd:float");
		types.put("int", "xsd:int");
		types.put("long", "xsd:long");
		types.put("short", "xsd:short");
		types.put("byte", "xsd:byte");
		types.put("char", "xsd:string");

		types.put("java.lang.Integer", "xsd:int");
		types.put("java.lang.Boolean", "xsd:boolean");
		types.put("java.lang.Double", "xsd:double");
		types.put("java.lang.Float", "xsd:float");
		types.put("java.lang.Integer", "xsd:int");
		types.put("java.lang.Long", "xsd:long");
		types.put("java.lang.Short", "xsd:short");
		types.put("java.lang.Byte", "xsd:byte");
		types.put("java.lang.Character", "xsd:string");

		types.put("java.lang.String", "xsd:string");
		types.put("java.util.Date", "DateTimeOrMillis");
		
		return types;
	}

}
