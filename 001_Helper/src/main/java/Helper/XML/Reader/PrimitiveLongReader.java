package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Long objects. 
 */

public class PrimitiveLongReader extends PrimitiveReader {

	/**
	 * Creates a PrimitiveLongReader.
	 */
	public PrimitiveLongReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Long readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : Long.valueOf(value);
	}

}
