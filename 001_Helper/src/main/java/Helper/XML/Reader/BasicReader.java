package Helper.XML.Reader;

import Helper.XML.Mapper;
import Helper.logging.LogEx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a basic implementation of the IReader interface for binary
 * deserialization of complex objects.
 */

public class BasicReader implements IReader {
	
	public BasicReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#read(Mapper, Object, Node, Class)
	 */
	public Object read(Mapper mapper, Object parent, Node node, Class<?> c) {
		Object object = createObject(c);
		if (object != null) {
			readContent(mapper, node, object);
		}
		return object;
	}
	
	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Object readFromString(Mapper mapper, String value, Class<?> c) {
		return null;
	}

	/**
	 * Creates an object of a given class.
	 */
	protected Object createObject(Class<?> c) {
		try {
			return c.newInstance();
		} catch (Exception ex) {
			LogEx.severe(ex);
			return null;
		}
	}

	/**
	 * Reads the content for the given object from the given node.
	 */
	protected void readContent(Mapper mapper,
			Node node, Object object) {
		Class<?> c = object.getClass();
		Field[] fields = c.getFields();
		for (int i = 0; i < fields.length; i++) {
			Field element = fields[i];
			int modifiers = element.getModifiers();
			if (Modifier.isTransient(modifiers)
					|| Modifier.isStatic(modifiers)) {
				continue;
			}

			Class<?> fc = element.getType();
			IReader reader = mapper.dispatchReader(fc);
			if (reader == null) {
				continue;
			}

			NodeList list = node.getChildNodes();
			for (int j = 0; j < list.getLength(); j++) {
				if (list.item(j).getNodeName().equals(element.getName())) {
					Object value = readChildNode(mapper, object, reader, list.item(j), fc);
					if (value != null) {
						try {
							element.set(object, value);
						} catch (IllegalAccessException ex) {
							ex.printStackTrace();
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * This method is called for fields of an object and can be overriden in
	 * subclasses in order to handle the resulting object content of a child
	 * element.
	 * The signature equals the read(...) method but the resulting object is
	 * handled differently.
	 */
	protected Object readChildNode(Mapper mapper, Object parent, IReader reader, Node node, Class<?> c) {
		return reader.read(mapper, parent, node, c);
	}

}
