package Helper.XML.Schema;

import Helper.XML.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * This class is a default implementation of the ICreator interface which creates
 * simple element types and sequences of child types.
 */

public class DefaultCreator implements ICreator {

	/**
	 * Creates an element.
	 */
	public Element createElement(XMLSchema schema, String name, Class<?> c, boolean addClassAttribute) {
		return new Element(name, c.getName());
	}

	/**
	 * Creates a complex type for the given object class.
	 */
	public ComplexType createComplexType(XMLSchema schema, String name, Class<?> c, boolean addClassAttribute) {
		ComplexType complexType = new ComplexType(c.getName(), ComplexType.SEQUENCE);
		if (addClassAttribute) {
			complexType.addAttribute("type", String.class, null);
		}
		createContent(schema, complexType, name, c, addClassAttribute);
		
		return complexType;
	}

	/**
	 * Creates the content for a given complex type based on the given object
	 * class. This is called by createComplexType(...) and uses createChild(...)
	 * for the creation of child elements.
	 *  
	 * @see #createComplexType(XMLSchema, String, Class, boolean)
	 * @see #createChild(XMLSchema, ICreator, ComplexType, String, Class, boolean) 
	 */
	public void createContent(XMLSchema schema, ComplexType ctd, String name, Class<?> aClass, boolean addClassAttribute) {
		Field[] fields = aClass.getFields();
		if (fields.length != 0 && Utils.isComplexClass(aClass)) {
			for (int i = 0; i < fields.length; i++) {
				Field element = fields[i];
				int modifiers = element.getModifiers();
				if (Modifier.isTransient(modifiers)
						|| Modifier.isStatic(modifiers)) {
					continue;
				}
				Class<?> childClass = element.getType();
				String childName = element.getName();
				ICreator creator = schema.dispatchCreator(childClass);
				Element child = createChild(schema, creator, ctd, childName, childClass, addClassAttribute);
				if (child != null) {
					ctd.addChild(child);
				}
			}
		}

	}

	/**
	 * Creates a child element. This is called for every child element of a
	 * complex type by createContent(...).
	 *  
	 * @see #createContent(XMLSchema, ComplexType, String, Class, boolean)
	 */
	public Element createChild(XMLSchema schema, ICreator creator, ComplexType ctd, String name, Class<?> aClass,
			boolean addClassAttribute) {
		return creator.createElement(schema, name, aClass, addClassAttribute);
	}
	
}
