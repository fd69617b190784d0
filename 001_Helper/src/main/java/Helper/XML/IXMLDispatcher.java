/*
 * Registry that maps a Java class to the IWriter, IReader and ICreator handling it; Mapper looks
 * up writers and readers here.
 */
package Helper.XML;

import Helper.XML.Reader.IReader;
import Helper.XML.Schema.ICreator;
import Helper.XML.Writer.IWriter;

public interface IXMLDispatcher {

	void registerWriter(Class<?> clazz, IWriter writer);

	IWriter getWriter(Class<?> clazz);

	void registerReader(Class<?> clazz, IReader reader);

	IReader getReader(Class<?> clazz);

	void registerCreator(Class<?> clazz, ICreator creator);

	ICreator getCreator(Class<?> clazz);

}
