package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Integer objects. 
 */

public class PrimitiveIntReader extends PrimitiveReader {

	/**
	 * Creates a PrimitiveIntReader.
	 */
	public PrimitiveIntReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Integer readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : Integer.valueOf(value);
	}

}
