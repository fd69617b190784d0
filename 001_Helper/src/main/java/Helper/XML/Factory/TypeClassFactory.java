package Helper.XML.Factory;

import org.w3c.dom.Element;

/**
 * This is a ClassFactory that returns the class with the name stored in the
 * "type" attribute if one is present. If the attribute does not exist, or the
 * class name is unknown or does not denote the default class or one of its
 * subtypes, the default class is returned. This class can be used
 * in order to create polymorphic binary (de)serializations where the class
 * name is stored in a "type" attribute.  
 */

public class TypeClassFactory extends SimpleClassFactory {

	/**
	 * The error message in case a given type class does not exist.
	 * @see #setErrorMessages(String, String)
	 */
	protected String msgClassNotFound;
	/**
	 * The error message in case the "type" attribute does not exist.
	 * @see #setErrorMessages(String, String)
	 */
	protected String msgNoTypeAttribute;
	/**
	 * The StringBuilder for error messages.
	 * @see #msgClassNotFound
	 * @see #msgNoTypeAttribute
	 */
	protected StringBuilder errors;
	
	/**
	 * Constructs a TypeClassFactory with a given default class and a
	 * StringBuilder for error messages.
	 * @param defaultClass the default class.
	 * @param errors the error messages.
	 * @see #errors
	 */
	public TypeClassFactory(Class<?> defaultClass, StringBuilder errors) {
		super(defaultClass);
		this.errors = errors;
	}

	/** Returns the class stored in the "type" attribute of the node. The
	 * default class is returned if no "type" attribute exists or the stored
	 * class name is unknown or not a subtype of the default class. 
	 * @see ClassFactory#createClass(Element)
	 */
	public Class<?> createClass(Element node) {
		String className = node.getAttribute("type");
		if (className.length() == 0) {
			errors.append(msgNoTypeAttribute).append(": ").append(c.getName()).append("\n\n");
			return c;
		}
		try {
			Class<?> typeClass = Class.forName(className, false, TypeClassFactory.class.getClassLoader());
			if (!c.isAssignableFrom(typeClass)) {
				throw new ClassNotFoundException(className);
			}
			return typeClass;
		} catch (ClassNotFoundException ex) {
			errors.append(msgClassNotFound).append(" (").append(className)
					.append(" -> ").append(c.getName()).append(")\n\n");
			return c;
		}
	}

	/**
	 * Sets a new default class.  
	 */
	public void setDefaultClass(Class<?> defaultClass) {
		this.c = defaultClass;
	}
	
	/**
	 * Sets the error messages.
	 * @see #msgNoTypeAttribute
	 * @see #msgClassNotFound
	 */
	public void setErrorMessages(String noTypeAttributeMessage, String classNotFoundMessage) {
		msgClassNotFound = classNotFoundMessage;
		msgNoTypeAttribute = noTypeAttributeMessage;
	}
	
}
