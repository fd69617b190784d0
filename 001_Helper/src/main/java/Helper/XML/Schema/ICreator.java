package Helper.XML.Schema;

/**
 * This is the interface which must be implemented by all classes that wish to create XML
 * schema types for the XMLSchema objects.
 */

public interface ICreator {
	
	/**
	 * Creates an element. 
	 */
	public Element createElement(XMLSchema schema, String name, Class<?> c, boolean addClassAttribute);

	/**
	 * Creates a complex type.
	 */
	public ComplexType createComplexType(XMLSchema schema, String name, Class<?> c, boolean addClassAttribute);

}
