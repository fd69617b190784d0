package Helper.XML.Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * This class represents a complex type.
 */

public class ComplexType extends Type {
	
	// these are the valid child types.
	public static final String GROUP = "group";
	public static final String ALL = "all";
	public static final String CHOICE = "choice";
	public static final String SEQUENCE = "sequence";
	
	/**
	 * The child type. Must be one of the types listed above.
	 */
	protected String childEnumType;
	/**
	 * The minimal occurences of this type.
	 * @see #maxOccurs
	 */
	protected int minOccurs = 1;
	/**
	 * The maximal occurences of this type.
	 * @see #minOccurs
	 */
	protected int maxOccurs = 1;
	/**
	 * The child elements of this type.
	 * @see #addChild(Element)
	 * @see #getChild(String)
	 */
	protected List<Element> elements = new ArrayList<Element>();
	/**
	 * The attribute group of this type.
	 */
	protected AttributeGroup attributes = new AttributeGroup(null);
	/**
	 * The attribute groups of this type.
	 * @see #addAttributeGroup(AttributeGroup)
	 * @see #getAttributeGroup(String)
	 */
	protected Map<String, AttributeGroup> attributeGroups = new TreeMap<String, AttributeGroup>();
	
	/**
	 * Creates an "unnamed" ComplexType with a "sequence" child type.
	 */
	public ComplexType() {
		this(null, null);
	}
	
	/**
	 * Creates a complexType with the given child type, or "sequence" if none is given.
	 * @param name the name of this type.
	 */
	public ComplexType(String name, String childEnumType) {
		super(name);
		this.childEnumType = childEnumType;
		if (this.childEnumType == null)
			this.childEnumType = SEQUENCE;
	}
	
	/**
	 * Adds a child element.
	 */
	public void addChild(Element child) {
		elements.add(child);
	}
	
	/**
	 * Returns the child element of the given name. 
	 */
	public Element getChild(String name) {
		for (Element element : elements) {
			if (element.name.equals(name)) {
				return element;
			}
		}
		return null;
	}
	
	/**
	 * Returns the child elements of this type.
	 */
	public Collection<Element> getElements() {
		return elements;
	}

	/**
	 * Returns an Iterator of all attributes.
	 */
	public Iterator<Attribute> getAttributes() {
		return attributes.getAttributes().iterator();
	}

	/**
	 * Returns an Iterator of all attribute group names.
	 */
	public Iterator<String> getAttributeGroups() {
		return attributeGroups.keySet().iterator();
	}

	/**
	 * Creates an attribute with the given parameters and adds it.
	 */
	public void addAttribute(String name, Class<?> type, String use) {
		attributes.addAttribute(name, type, use);
	}

	/**
	 * Returns the attribute with the given name.
	 */
	public Attribute getAttribute(String name) {
		return attributes.getAttribute(name);
	}

	/**
	 * Adds an AttributeGroup.
	 */
	public void addAttributeGroup(AttributeGroup ag) {
		attributeGroups.put(ag.getName(), ag);
	}

	/**
	 * Returns the AttributeGroup with a given name.
	 */
	public AttributeGroup getAttributeGroup(String name) {
		return attributeGroups.get(name);
	}

	/* (non-Javadoc)
	 * @see Type#addTo(Document, Element)
	 */
	public void addTo(Document doc, org.w3c.dom.Element node) {
		org.w3c.dom.Element complexType = doc.createElement("xsd:complexType");
		if (name != null) {
			complexType.setAttribute("name", name);
		}
		node.appendChild(complexType);
		
		org.w3c.dom.Element children = doc.createElement("xsd:"+childEnumType);
		complexType.appendChild(children);
		
		if (minOccurs != 1) {
			children.setAttribute("minOccurs", Integer.toString(minOccurs));
		}
		if (maxOccurs != 1) {
			children.setAttribute("maxOccurs", maxOccurs==-1 ? "unbounded" : Integer.toString(maxOccurs));
		}
		
		for (Element element : elements) {
			element.addTo(doc, children);
		}

		attributes.addTo(doc, complexType, false);
		for (AttributeGroup ag : attributeGroups.values()) {
			ag.addTo(doc, complexType, true);			
		}

	}

}
