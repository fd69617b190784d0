package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of Double objects. 
 */

public class PrimitiveDoubleReader extends PrimitiveReader {

	/**
	 * Creates a PrimitiveDoubleReader.
	 */
	public PrimitiveDoubleReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Double readFromString(Mapper mapper, String value, Class<?> c) {
		return value==null ? null : "NaN".equals(value) ? Double.valueOf(Double.NaN) : Double.valueOf(value);
	}

}
