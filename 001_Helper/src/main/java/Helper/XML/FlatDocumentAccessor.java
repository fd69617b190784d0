/*
 * Keeps a flat XML document as two parallel lists of tag names and values in document order: a
 * root name plus child elements that each hold text, with duplicate tag names allowed. parseXML
 * fills the lists from XML text, createXML writes them back through Mapper, and the getters and
 * setters read or change entries by tag name. Most methods lock on the instance, and the typed
 * accessors go through the locked get and set, so each lookup takes its own lock.
 */
package Helper.XML;

import Helper.HTMLUtils;
import Helper.logging.LogEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class FlatDocumentAccessor {

	private String topName;
	/**
	 * xmlKeys and xmlValues always stay the same length, and index i in one matches index i in the
	 * other.
	 */
	private List<String> xmlKeys;
	private List<String> xmlValues;

	public FlatDocumentAccessor() {
		topName = "flatDoc";
		xmlKeys = new ArrayList<String>();
		xmlValues = new ArrayList<String>();
	}

	/**
	 * With null xmlData the lists end up empty and topName stays null.
	 */
	public FlatDocumentAccessor(final String xmlData) throws ParserConfigurationException, IOException, SAXException {
		parseXML(xmlData);
	}

	public FlatDocumentAccessor(final String topName, final List<String> xmlKeys, final List<String> xmlValues) {
		this.topName = topName;
		this.xmlKeys = new ArrayList<String>(xmlKeys);
		this.xmlValues = new ArrayList<String>(xmlValues);
	}

	public synchronized void setTopName(final String name) {
		topName = name;
	}

	public synchronized Set<String> keySet() {
		return new HashSet<String>(xmlKeys);
	}

	public synchronized String get(final String tagName) {
		return get(tagName, null);
	}

	public synchronized String get(final String tagName, final String defaultValue) {
		// indexOf finds the first match, so with duplicate tags only the first value is seen.
		final int index = xmlKeys.indexOf(tagName);
		return index == -1 ? defaultValue : xmlValues.get(index);
	}

	public Integer getInteger(final String tagName) {
		return getInteger(tagName, null);
	}

	public Integer getInteger(final String tagName, final Integer defaultValue) {
		// A present but non-numeric value yields defaultValue, or -1 when defaultValue is null.
		return get(tagName) == null ? defaultValue : getInt(tagName, defaultValue == null ? -1 : defaultValue);
	}

	public int getInt(final String tagName) {
		return getInt(tagName, -1);
	}

	public int getInt(final String tagName, final int defaultValue) {
		final String s = get(tagName);
		try {
			return s == null ? defaultValue : Integer.parseInt(s);
		}
		catch (final NumberFormatException ex) {
			return defaultValue;
		}
	}

	public Double getDouble(final String tagName) {
		final String s = get(tagName);
		// Unlike getInt, a value that is not a number makes valueOf throw NumberFormatException.
		return s == null ? null : Double.valueOf(s);
	}

	public Float getFloat(final String tagName) {
		final String s = get(tagName);
		return s == null ? null : Float.valueOf(s);
	}

	public boolean getBoolean(final String tagName) {
		final String s = get(tagName);
		// The value is lower-cased with the default locale before it is looked up in
		// HTMLUtils.getTrueIndicators(). An absent tag gives false.
		return s != null && HTMLUtils.getTrueIndicators().contains(s.toLowerCase(Locale.getDefault()));
	}

	public synchronized List<String> getAll(final String tagName) {
		final List<String> values = new ArrayList<String>();
		final int firstIndex = xmlKeys.indexOf(tagName);
		if (firstIndex != -1) {
			values.add(xmlValues.get(firstIndex));
			for (int i = firstIndex + 1; i < xmlKeys.size(); ++i) {
				if (xmlKeys.get(i).equals(tagName))
					values.add(xmlValues.get(i));
			}
		}
		return values;
	}

	public synchronized void set(final String tagName, final String value) {
		// Only the first entry for a tag is replaced, and later duplicates keep their values.
		final int index = xmlKeys.indexOf(tagName);
		if (index == -1) {
			xmlKeys.add(tagName);
			xmlValues.add(value);
		}
		else {
			xmlKeys.set(index, tagName);
			xmlValues.set(index, value);
		}
	}

	public void setInteger(final String tagName, final Integer value) {
		set(tagName, value.toString());
	}

	public void setInt(final String tagName, final int value) {
		setInteger(tagName, value);
	}

	public void setDouble(final String tagName, final Double value) {
		set(tagName, value.toString());
	}

	public void setFloat(final String tagName, final Float value) {
		set(tagName, value.toString());
	}

	public void setBoolean(final String tagName, final boolean value) {
		set(tagName, Boolean.toString(value));
	}

	public synchronized void setAll(final String tagName, final Collection<String> values) {
		// Every entry for the tag is removed, then the non-null values are inserted where the
		// first one stood. Example: keys [a, b, a, c] and setAll("a", [x, y]) give [a, a, b, c]
		// with x and y in front. A missing tag appends at the end.
		int firstIndex = xmlKeys.indexOf(tagName);
		int index = firstIndex;
		while (index != -1) {
			xmlKeys.remove(index);
			xmlValues.remove(index);
			index = xmlKeys.indexOf(tagName);
		}
		if (firstIndex == -1)
			firstIndex = xmlKeys.size();
		int pos = 0;
		for (final String val : values) {
			if (val == null)
				continue;
			xmlKeys.add(firstIndex + pos, tagName);
			xmlValues.add(firstIndex + pos, val);
			++pos;
		}
	}

	public synchronized void setAll(final String tagName, final String[] values) {
		setAll(tagName, Arrays.asList(values));
	}

	public synchronized void parseXML(final String xmlData) throws ParserConfigurationException, IOException, SAXException {
		// parsed before the old content is dropped, so a failed parse keeps it
		final Element root = xmlData == null ? null : Utils.parseDocument(xmlData).getDocumentElement();
		xmlKeys = new ArrayList<String>();
		xmlValues = new ArrayList<String>();
		if (xmlData == null)
			return;
		topName = root.getNodeName();
		for (final Element child : Utils.makeIterableAsElements(root.getChildNodes())) {
			final StringBuilder cb = new StringBuilder();
			final Node first = child.getFirstChild();
			// Content is all CDATA sections joined together when there are any, otherwise the
			// first child's value trimmed. So <a> x </a> gives "x", <a><![CDATA[ y ]]></a> gives "
			// y ", and an empty element gives "".
			String content = first == null ? "" : first.getNodeValue();
			if (first != null) {
				final NodeList list2 = child.getChildNodes();
				for (int j = 0; j < list2.getLength(); ++j) {
					if (list2.item(j).getNodeType() == Node.CDATA_SECTION_NODE)
						cb.append(list2.item(j).getNodeValue());
				}
				content = cb.length() > 0 ? cb.toString() : content.trim();
			}
			xmlKeys.add(child.getNodeName());
			xmlValues.add(content);
		}
	}

	public synchronized void remove(final String tagName) {
		final int index = xmlKeys.indexOf(tagName);
		if (index == -1)
			return;
		xmlKeys.remove(index);
		xmlValues.remove(index);
	}

	public synchronized String createXML() throws ParserConfigurationException {
		final Mapper mapper = new Mapper(topName);
		for (int i = 0; i < xmlKeys.size(); ++i) {
			// Each pair, duplicates included, becomes a child element of topName in list order.
			mapper.add(xmlKeys.get(i), xmlValues.get(i), false);
		}
		return mapper.toString();
	}

	public static FlatDocumentAccessor parseXML(final FlatDocumentAccessor flat, final String xmlData, final boolean always) {
		// Returns null for null xmlData, and also when parsing fails, after logging the error.
		// Otherwise it returns a new accessor when flat is null, flat reparsed when always is
		// true, or flat unchanged.
		if (xmlData == null)
			return null;
		try {
			if (flat == null)
				return new FlatDocumentAccessor(xmlData);
			else if (always)
				flat.parseXML(xmlData);
		}
		catch (final Exception ex) {
			LogEx.severe(ex);
			return null;
		}
		return flat;
	}

}
