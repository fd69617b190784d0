package Helper.XML.Reader;

import Helper.XML.Mapper;
import Helper.XML.Utils;

import org.w3c.dom.Node;

/**
 * This is the base class for all primitive types which implements the IReader interface
 * for binary deserialization. 
 */

public abstract class PrimitiveReader implements IReader {

	/**
	 * Creates a PrimitiveReader.
	 */
	public PrimitiveReader() {
	}

	/* (non-Javadoc)
	 * @see IReader#read(Mapper, Object, Node, Class)
	 */
	public Object read(Mapper mapper, Object parent, Node node, Class<?> c) {
		String content = Utils.readTextContent(node);
		return readFromString(mapper, content, c);
	}
	
}
