package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader that implements IReader
 * for binary deserialization of Boolean objects. 
 */

public class PrimitiveBooleanReader extends PrimitiveReader {

	/**
	 * Creates a PrimitiveBooleanReader.
	 */
	public PrimitiveBooleanReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Boolean readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : Boolean.valueOf(value);
	}

}
