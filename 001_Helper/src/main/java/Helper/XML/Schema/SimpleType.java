package Helper.XML.Schema;

import org.w3c.dom.Document;

/**
 * This class represents an simple type that occurs in an XML schema document.
 */

public class SimpleType extends Type {

	/**
	 * The base type of this type.
	 */
	protected String base = "string";
	/**
	 * The minimal length of this type.
	 * @see #maxLength
	 */
	protected int minLength = -1;
	/**
	 * The maximal length of this type.
	 * @see #minLength
	 */
	protected int maxLength = -1;
	/**
	 * The types that are in union with this type.
	 */
	protected String union;
	/**
	 * The enumaration of valid values for this type.
	 */
	protected String enums[];
	
	/**
	 * Creates an unnamed SimpleType of the "string" base type.
	 */
	public SimpleType() {
		this(null);
	}

	/**
	 * Creates a SimpleType of the "string" base type with the given name.  
	 * @param name the name of the type.
	 */
	public SimpleType(String name) {
		super(name);
	}

	/**
	 * Creates a SimpleType which is a union of the types of the given name.
	 * @param name the name of the type.
	 * @param union the names of the other types of the union.
	 */
	public SimpleType(String name, String union) {
		super(name);
		this.union = union;
	}

	/**
	 * Creates a SimpleType of the "string" base type with the given name and an
	 * enumeration of valid values.
	 * @param name the name of the type.
	 * @param enums the enumeration of valid values.
	 */
	public SimpleType(String name, String[] enums) {
		super(name);
		this.enums = enums.clone();
	}

	/* (non-Javadoc)
	 * @see Type#addTo(Document, Element)
	 */
	public void addTo(Document doc, org.w3c.dom.Element node) {
		org.w3c.dom.Element simpleType = doc.createElement("xsd:simpleType");
		if (name != null) {
			simpleType.setAttribute("name", name);
		}
		node.appendChild(simpleType);
		
		if (union != null) {
			org.w3c.dom.Element union = doc.createElement("xsd:union");
			simpleType.appendChild(union);
			union.setAttribute("memberTypes", this.union);
		} else {
			org.w3c.dom.Element restriction = doc.createElement("xsd:restriction");
			simpleType.appendChild(restriction);
			restriction.setAttribute("base", "xsd:" + base);

			if (minLength != -1) {
				restriction.setAttribute("minLength", Integer.toString(minLength));
			}
			if (maxLength != -1) {
				restriction.setAttribute("maxLength", Integer.toString(maxLength));
			}
			if (enums == null) {
				return;
			}

			for (int i = 0; i < enums.length; i++) {
				org.w3c.dom.Element enumEl = doc.createElement("xsd:enumeration");
				restriction.appendChild(enumEl);
				enumEl.setAttribute("value", enums[i]);
			}
		}
	}

}
