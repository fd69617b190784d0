package Helper.XML.Reader;

import Helper.XML.Mapper;

/**
 * This is subclass of the PrimitiveReader which implements the IReader
 * interface for binary deserialization of enum objects. 
 */

public class EnumReader extends PrimitiveReader {

	/**
	 * Creates an EnumReader.
	 */
	public EnumReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object readFromString(Mapper mapper, String value, Class<?> c) {
		if (value == null) {
			return null;
		} else {
			try {
				return Enum.valueOf((Class) c, value);
			} catch (IllegalArgumentException ex) {
				return null;
			}
		}
	}

}
