package Helper.XML.xforms.writer;

import Helper.HTMLUtils;
import Helper.XML.Mapper;
import Helper.XML.Utils;
import Helper.XML.Writer.BasicWriter;
import Helper.XML.xforms.FormElement;
import Helper.logging.LogEx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base Writer in Xforms to write elements
 *  
 */
public class ElementWriter extends BasicWriter {

    protected String name; // xforms element name
    private String simpleType = "xsd:string";

    /**
     * write entry point
     *
     * @param mapper     mapper
     * @param doc        document
     * @param nodeName   ignored, the xforms element name is used
     * @param object     object to write
     * @param addClassName value of NoClassName
     * @return the node written
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        return super.write(mapper, doc, name, object, addClassName);
    }

    /**
     * write especial content
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write content
     * @param object     object to save
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        FormElement control = (FormElement) object;

        String n = control.getName();
        if (n != null)
            node.setAttribute("ref", "form/" + n);

        // accesskey
        char accesskey = control.getAccesskey();
        if (accesskey != '\u0000')
            node.setAttribute("accesskey", new String(new char[]{ accesskey }));

        // navindex
        int navindex = control.getNavindex();
        if (navindex >= 0)
            node.setAttribute("navindex", Integer.toString(navindex));

        // language
        String language = control.getLanguage();
        if (language.length() > 0)
            node.setAttribute("xml:lang", language);

        // title
        String title = control.getTitle();
        if (title != null && title.length() > 0) {
            Element label = doc.createElement("xforms:label");
            label.appendChild(doc.createTextNode(title));
            node.appendChild(label);
        }

        // hint
        String hint = control.getHint();
        if (hint != null && hint.length() > 0) {
            Element hintEl = doc.createElement("xforms:hint");
            hintEl.appendChild(doc.createTextNode(hint));
            node.appendChild(hintEl);
        }
    }

    /**
     * Writes value section in Control/Instance/
     *
     * @param doc
     * @param node   where to write to
     * @param control
     */
    public void writeDataNode(Document doc, Element node, FormElement control) {
        Element ctrl = doc.createElement(control.getName());
        String value = control.getParamName();

        // is there a value
        if (value != null)
            ctrl.appendChild(doc.createTextNode(value));

        else // add xml nodes from xmlDefaultValue
            try {
                String xmlDefaultValue = control.getXmlDefaultValue();
                if (xmlDefaultValue != null && xmlDefaultValue.length() > 0) {
                    Document d = Utils.parseDocument(xmlDefaultValue);
                    NodeList children = d.getDocumentElement().getChildNodes();
                    for (int i = 0; i < children.getLength(); i++)
                        Utils.copyNode(children.item(i), ctrl, doc);
                }
            } catch (SAXException ex) {
            	LogEx.severe(ex);
            }

        node.appendChild(ctrl);
    }

    /*
      * adds elementdeclaration to schema
      */
    public void writeSchemaNode(Document doc, Element sequence, FormElement control) {
        Element el = doc.createElement("xsd:element");
        String name = control.getName();
        el.setAttribute("name", name);

        String nameNS = control.getNameNS();
        String namePrefix = Utils.getPrefixFrom(name);
        if (namePrefix != null && nameNS != null)
            Utils.addNamespacePrefix(el.getOwnerDocument(), namePrefix, nameNS);

        el.setAttribute("minOccurs", (control.isNotEmpty()) ? "1" : "0");
        sequence.appendChild(el);
        addType(doc, el, control);
    }

    /**
     * add Type structure to a FormElement
     *
     * @param doc
     * @param el
     * @param control
     */
    protected void addType(Document doc, Element el, FormElement control) {
        // base type
        String type = HTMLUtils.noEmptyString(control.getType());
        if (type == null)
            type = getSimpleType();

        String typeNS = control.getTypeNS(); // prefix for base schema type
        String prefix = Utils.getPrefixFrom(type);
        if (prefix != null && typeNS != null && !"xsd".equals(prefix)) // contains not xsd prefix
            Utils.addNamespacePrefix(el.getOwnerDocument(), prefix, typeNS);

        el.setAttribute("type", type);

        // datatypeProperty
        Object datatypeProperty = control.getDatatypeProperty();
        if (datatypeProperty == null)
            datatypeProperty = control.getDatatypePropertyURI();

        if (datatypeProperty != null) {
            Element anno = doc.createElement("xsd:annotation");
            el.appendChild(anno);
            Element appinfo = doc.createElement("xsd:appinfo");
            el.appendChild(anno);
            anno.appendChild(appinfo);
            appinfo.appendChild(doc.createTextNode(datatypeProperty.toString()));
        }
    }

    /**
     * sets simpleType
     *
     * @param simpleType
     */
    public void setSimpleType(String simpleType) {
        this.simpleType = simpleType;
    }

    /**
     * @return Returns the simpleType.
     */
    public String getSimpleType() {
        return simpleType;
    }
}
