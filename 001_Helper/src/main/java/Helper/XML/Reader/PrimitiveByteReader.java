package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Byte objects. 
 */

public class PrimitiveByteReader extends PrimitiveReader {

	public PrimitiveByteReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Byte readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : new Byte(value);
	}

}
