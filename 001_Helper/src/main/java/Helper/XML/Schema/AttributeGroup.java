package Helper.XML.Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This is a group of attributes.
 */

public class AttributeGroup {

	/**
	 * The name of the group.
	 */
	protected String name;
	/**
	 * The attributes of the group.
	 * @see #addAttribute(String, Class, String)
	 */
	protected List<Attribute> attributes = new ArrayList<Attribute>();
	
	/**
	 * Constructs an AttributeGroup with a given name.
	 */
	public AttributeGroup(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of this group.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns an Collection of all attributes.
	 */
	public Collection<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * Creates a new attribute with a given class and name and adds it to this
	 * group.
	 */
	public final void addAttribute(String name, Class<?> type, String use) {
		attributes.add(new Attribute(name, Element.lookupType(type.getName()), use));
	}

	/**
	 * Returns the attribute with the given name.
	 */
	public Attribute getAttribute(String name) {
		for (Attribute attr : attributes) {
			if (attr.getName().equals(name)) {
				return attr;
			}
		}
		return null;
	}

	/**
	 * Adds this group to an existing XML document. 
	 */
	public void addTo(Document doc, org.w3c.dom.Element complexType, boolean asReference) {
		org.w3c.dom.Element ct = complexType;
		if (name != null) {
			org.w3c.dom.Element attributeGroup = doc.createElement("xsd:attributeGroup");
			complexType.appendChild(attributeGroup);
			if (asReference) {
				attributeGroup.setAttribute("ref", name);
				return;
			} else {
				attributeGroup.setAttribute("name", name);
				ct = attributeGroup;
			}
		} 
		
		for (Attribute attr : attributes) {
			attr.addTo(doc, ct);
		}
	}

}
