package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Float objects. 
 */

public class PrimitiveFloatReader extends PrimitiveReader {

	/**
	 * Creates a PrimitiveFloatReader.
	 */
	public PrimitiveFloatReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Float readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : new Float(value);
	}

}
