package Helper.XML.Factory;

import org.w3c.dom.Element;

/**
 * A ClassFactory returns a class for a given node. This can be used, for example,
 * if the node has a "type" property.
 */
public interface ClassFactory {
	
	/**
	 * Returns a class for the given node.
	 */
	public Class<?> createClass(Element node);
	
}
