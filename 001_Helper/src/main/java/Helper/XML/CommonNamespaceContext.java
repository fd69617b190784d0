package Helper.XML;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Generic NamespaceContext implementation that stores
 * namespaces in a {@link Map}.
 */
public class CommonNamespaceContext implements NamespaceContext {

	private final Map<String, String> prefixLookup;
	private final Map<String, String> namespaceLookup;

	public CommonNamespaceContext() {
		prefixLookup = new HashMap<String,String>(2);
		namespaceLookup = new HashMap<String, String>(2);
		
		addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
		addNamespace("xsl", "http://www.w3.org/1999/XSL/Transform");
	}

	/**
	 * Add the given namespace to this context.
	 * @param prefix the namespace prefix to add to the context.
	 * @param namespaceURI the associated namespace URI to add to the context.
	 */
	public final void addNamespace(final String prefix, final String namespaceURI) {
		prefixLookup.put(prefix, namespaceURI);
		namespaceLookup.put(namespaceURI, prefix);
	}

	/**
	 * Get Namespace URI bound to a prefix in the current scope.
	 * <p>
	 * @param prefix to search for.
	 * @return uri mapped to the given prefix or an empty string if not found.
	 */
	@Override
	public String getNamespaceURI(final String prefix) {
		final String uri = prefixLookup.get(prefix);
		return uri == null ? XMLConstants.NULL_NS_URI : uri;
	}

	/**
	 * Get the prefix bound to a Namespace URI in the current scope.
	 * @param namespaceURI to search for.
	 * @return the bound prefix or null if not found.
	 */
	@Override
	public String getPrefix(final String namespaceURI) {
		return namespaceLookup.get(namespaceURI);
	}

	/**
	 * Get all prefixes bound to a Namespace URI in the current scope and visible since 
	 * its parents.
	 * @param namespaceURI to search for.
	 * @return an Iterator over all bound prefixes.
	 */
	@Override
	public Iterator<String> getPrefixes(final String namespaceURI) {
		// this map probably only contains one entry and there is no list option
		final String prefix = namespaceLookup.get(namespaceURI);
		@SuppressWarnings("unchecked")
		final 
		Set<String> prefixes = (prefix == null) ? Collections.<String>emptySet() : Collections.singleton(prefix);
		return prefixes.iterator();
	}
}
