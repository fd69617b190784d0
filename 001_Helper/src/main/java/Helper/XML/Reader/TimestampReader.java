package Helper.XML.Reader;

import Helper.DateAccessor;
import Helper.XML.Mapper;
import Helper.logging.LogEx;

import java.sql.Timestamp;
import java.text.ParseException;

/**
 * This is subclass of the PrimitiveReader that implements the IReader interface
 * for binary deserialization of Timestamp objects. The date can be represented as
 * milliseconds since January 1st 1970 or as a date string. 
 */

public class TimestampReader extends PrimitiveReader {
	
	/**
	 * Creates a TimestampReader.
	 */
	public TimestampReader() {
	}

	/* (non-Javadoc)
	 * @see Helper.XML.Reader.IReader#readFromString(Mapper, String, Class)
	 */
	public Timestamp readFromString(Mapper mapper, String value, Class<?> c) {
		if (value != null) {
			try {
				return new Timestamp(Long.parseLong(value));
			} catch (NumberFormatException ex) {
				try {
					return DateAccessor.parse(value, 3);
				} catch (ParseException ex2) {
					LogEx.severe(ex2);
				}
			}
		}
		
		return null;
	}

}
