package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Character objects. 
 */

public class PrimitiveCharReader extends PrimitiveReader {

	public PrimitiveCharReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Character readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : Character.valueOf(value.length()==0 ? (char)0 : value.charAt(0));
	}

}
