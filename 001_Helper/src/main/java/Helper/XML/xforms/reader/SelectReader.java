/*
 * Reads xforms:select and xforms:select1 controls, plus their later schema entries, into
 * SelectElement objects, and can swap the result for another element class. On the body pass, with
 * no parent, a select named keepContentFiles or keepLayoutFiles is replaced by a
 * FileUploadCheckElement. On the schema pass a select whose schema entry has no type attribute is
 * replaced by a RelationElement. readContent fills display settings and options from the extension
 * block and the xforms:item descendants.
 */
package Helper.XML.xforms.reader;

import Helper.HTMLUtils;
import Helper.XML.Mapper;
import Helper.XML.Utils;
import Helper.XML.xforms.CheckMode;
import Helper.XML.xforms.FileUploadCheckElement;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.Option;
import Helper.XML.xforms.RelationElement;
import Helper.XML.xforms.SelectElement;
import Helper.XML.xforms.XForms;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SelectReader extends XMLReader {
	private static final String KEEP_LAYOUT_FILES = "keepLayoutFiles";
	private static final String KEEP_CONTENT_FILES = "keepContentFiles";

	@Override
	public Object read(Mapper mapper, Object parent, Node node, Class<?> clazz) {
		FormElement fel = (FormElement) super.read(mapper, parent,
				node, SelectElement.class);

		// A parent is present only when FormReader.readSchema passes the existing body element for
		// a matching schema entry.
		if (null != parent) {
			try {
				Element el = (Element) node;
				// An untyped schema entry carries a complex type, so the select becomes a relation
				// that copies the select's common settings before the schema attributes override
				// them.
				if (el.getAttribute("type").length() == 0) {
					SelectElement sf = (SelectElement) parent;
					RelationElement re = new RelationElement();

					re.setName(sf.getName());
					re.setTitle(sf.getTitle());
					re.setParamName(sf.getParamName());
					re.setNotEmpty(sf.isNotEmpty());
					re.setSpecial(sf.isSpecial());
					re.setAccesskey(sf.getAccesskey());
					re.setNavindex(sf.getNavindex());
					re.setHint(sf.getHint());
					re.setLanguage(sf.getLanguage());
					re.setHeight(sf.getMaxHeight());
					re.setButtonTitle(sf.getButtonTitle());
					re.setSubject(sf.isSubject());

					// The fixed attribute values sit under
					// xsd:complexType/xsd:simpleContent/xsd:extension. If the path is absent the
					// failure is caught below, and the parent select is returned unchanged.
					el = (Element) Utils.getChildByName(Utils.getChildByName(
							Utils.getChildByName(el, "xsd:complexType"), "xsd:simpleContent"),
									"xsd:extension");

					Node[] attributes = Utils.getChildrenByName(el, "xsd:attribute");
					for (Node element : attributes) {
						Element ea = (Element) element;
						String name = ea.getAttribute("name");
						if ("relationType".equals(name)) {
							re.setParamName(ea.getAttribute("fixed"));
						} else if ("isSubject".equals(name)) {
							re.setSubject(Boolean.parseBoolean(ea.getAttribute("fixed")));
						}
					}

					return re;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (null != parent) {
			// A typed schema entry leaves the body element as it is.
			return parent;
		} else {
			SelectElement se = (SelectElement) fel;
			// Any appearance other than "compact", including none, shows a button.
			se.setButton(!"compact".equals(((Element)node).getAttribute("appearance")));

			String name = fel.getName();
			if (!(KEEP_CONTENT_FILES.equals(name) || KEEP_LAYOUT_FILES.equals(name))) {
				return fel;
			}

			// The constructor argument is true for keepLayoutFiles and false for keepContentFiles.
			FileUploadCheckElement real = new FileUploadCheckElement(KEEP_LAYOUT_FILES.equals(name));
			real.setTitle(se.getTitle());
			real.setAccesskey(se.getAccesskey());
			real.setNavindex(se.getNavindex());
			real.setHint(se.getHint());
			real.setLanguage(se.getLanguage());
			real.setParamName(se.getParamName());
			real.setNotEmpty(se.isNotEmpty());
			real.setTotalWidth(se.isTotalWidth());

			Node extension = Utils.getChildByName(node, XForms.EXTENSION);
			if (extension != null) {
				Node onExistingOnly = Utils.getChildByName(extension, "onExistingOnly");
				if (onExistingOnly != null) {
					real.setOnExistingOnly((Boolean) BOOLEAN_READER.read(mapper, null, onExistingOnly, null));
				}
				Node checkMode = Utils.getChildByName(extension, "checkMode");
				if (checkMode != null) {
					// Only a checkMode of 1 means CHECK_ALWAYS; any other integer means
					// CHECK_NEVER.
					real.setCheckMode((Integer) INT_READER.read(mapper, null, checkMode, null) == 1 ? CheckMode.CHECK_ALWAYS : CheckMode.CHECK_NEVER);
				}
			}

			return real;
		}
	}

	@Override
	protected void readContent(Mapper mapper, Node node, Object object) {
		super.readContent(mapper, node, object);
		SelectElement e = (SelectElement) object;
		// xforms:select allows many choices, while xforms:select1 allows one.
		e.setMultiple(XForms.SELECT.equals(node.getNodeName()));
		Node extension = Utils.getChildByName(node, XForms.EXTENSION);
		if (extension != null) {
			Node height = Utils.getChildByName(extension, "height");
			if (height != null) {
				e.setMaxHeight((Integer) INT_READER.read(mapper, null, height, null));
				// A height of exactly 1 renders as a drop-down.
				e.setDropDown(e.getMaxHeight() == 1);
			}
			Node collection = Utils.getChildByName(extension, "source");
			if (collection != null) {
				Object col = STRING_READER.read(mapper, null, collection, null);
				e.setCollection((String) col);
				// A source collection clears the options, which switches the item loop below into
				// title/value mode.
				e.setOptions((Option[])null);
			}
			Node totalWidth = Utils.getChildByName(extension, "totalWidth");
			if (totalWidth != null) {
				e.setTotalWidth((Boolean) BOOLEAN_READER.read(mapper, null, totalWidth, null));
			}
			Node buttonTitle = Utils.getChildByName(extension, "buttonTitle");
			if (buttonTitle != null) {
				e.setButtonTitle((String) STRING_READER.read(mapper, null, buttonTitle, null));
			}
		}
		// getElementsByTagName searches all descendants, so items nested in grouping elements are
		// read too.
		NodeList items = ((Element) node).getElementsByTagName(XForms.ITEM);
		List<Option> options = new ArrayList<Option>();
		// opts is taken after any source setting, so null here means options come from a
		// collection or were never set.
		Option[] opts = e.getOptions();
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			Option opt = new Option(null, null);
			Node label = Utils.getChildByName(item, XForms.LABEL);
			if (label != null) {
				opt.setText(HTMLUtils.noEmptyString((String) STRING_READER.read(mapper, null, label, null)));
				// An item whose label comes back null only marks the select as offering an empty
				// option and is not stored.
				if (opt.getText() == null) {
					e.setEmptyOption(true);
				} else {
					Node value = Utils.getChildByName(item, XForms.VALUE);
					if (value != null) {
						opt.setValue((String) STRING_READER.read(mapper, null, value, null));
					}
					// With no options, the first labelled item supplies the title and value
					// attributes and the loop stops. For items "", "Red"/"r", "Blue"/"b", the
					// result is an empty option plus title "Red" and value "r".
					if (opts == null) {
						e.setTitleAttribute(opt.getText());
						e.setValueAttribute(opt.getValue());
						break;
					} else {
						options.add(opt);
					}
				}
			}
		}
		int size = options.size();
		// Existing options are replaced only when at least one item was collected; otherwise they
		// are kept.
		if (opts != null && size > 0) {
			e.setOptions(options.toArray(new Option[size]));
		}
	}
}
