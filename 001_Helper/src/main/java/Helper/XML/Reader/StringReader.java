package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of String objects. 
 */

public class StringReader extends PrimitiveReader {
	
	/**
	 * Creates a StringReader.
	 */
	public StringReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public String readFromString(Mapper mapper, String value, Class<?> c) {
		return value;
	}

}
