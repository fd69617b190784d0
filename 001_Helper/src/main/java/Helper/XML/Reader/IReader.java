package Helper.XML.Reader;

import Helper.XML.Mapper;

import org.w3c.dom.Node;

/**
 * This is the interface for binary deserialization, which is used by the Mapper.
 */
public interface IReader {

	/**
	 * Returns an object for the given node.
	 */
	public Object read(Mapper mapper, Object parent, Node node, Class<?> c);

	/**
	 * Returns an object for the given string. This is used for the deserialization of
	 * primitive types. 	 
	 */
	public Object readFromString(Mapper mapper, String value, Class<?> c);
	
}
