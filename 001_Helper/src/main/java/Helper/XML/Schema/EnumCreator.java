package Helper.XML.Schema;

import Helper.logging.LogEx;

import java.lang.reflect.Method;

/**
 * This class is a implementation of the ICreator interface which creates simple
 * type enumerations.
 */

public class EnumCreator extends DefaultCreator {
	
	/**
	 * Creates a simple type enumeration.
	 */
	public Element createElement(XMLSchema schema, String name, Class<?> c, boolean addClassAttribute) {
		String className = c.getName();
		if (schema.types.get(className) == null) {
			try {
				Method m = c.getMethod("values");
				Object[] elems = (Object[])m.invoke(c);
				String[] enums = new String[elems.length];
				for (int i = 0; i < elems.length; i++) {
					enums[i] = elems[i].toString();
				}
				schema.types.put(className, new SimpleType(className, enums));
			} catch (Throwable ex) {
				LogEx.severe(ex);
			}
		}
		return new Element(name, c.getName());
	}

}
