package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Short objects. 
 */

public class PrimitiveShortReader extends PrimitiveReader {

	public PrimitiveShortReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Short readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : new Short(value);
	}

}
