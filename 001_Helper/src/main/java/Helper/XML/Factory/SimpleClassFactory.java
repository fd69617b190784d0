package Helper.XML.Factory;

import org.w3c.dom.Element;

/**
 * This class is an implementation of the ClassFactory interface and just returns
 * the same class for every call to createClass.
 */
public class SimpleClassFactory implements ClassFactory {
	
	/**
	 * The class that is used for every node.
	 */
	protected Class<?> c;
	
	/**
	 * Constructs a SimpleClassFactory from a given class.
	 */
	public SimpleClassFactory(Class<?> c) {
		this.c = c;
	}
	
	/* (non-Javadoc)
	 * @see ClassFactory#createClass(Element)
	 */
	public Class<?> createClass(Element node) {
		return c;
	}
	
}
