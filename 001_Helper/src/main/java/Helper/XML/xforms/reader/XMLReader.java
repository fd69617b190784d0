/*
 * Turns XForms markup and XML Schema declarations back into FormElement objects. With no parent,
 * read hands the node to the base reader; with a FormElement parent, the node is taken as that
 * control's xsd:element declaration, and its namespaces, type, required flag and appinfo property
 * are copied onto the parent, which is returned. readContent copies a control's attributes and
 * label and hint, and readDataNode takes the control's instance value.
 */
package Helper.XML.xforms.reader;

import Helper.HTMLUtils;
import Helper.XML.Mapper;
import Helper.XML.Reader.BasicReader;
import Helper.XML.Reader.PrimitiveBooleanReader;
import Helper.XML.Reader.PrimitiveIntReader;
import Helper.XML.Reader.StringReader;
import Helper.XML.Utils;
import Helper.XML.XMLWriter;
import Helper.XML.xforms.FormElement;

import java.net.URI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reader, that can also read XMLSchema annotations.
 *  
 */
public class XMLReader extends BasicReader {

    static final StringReader STRING_READER = new StringReader();
    static final PrimitiveIntReader INT_READER = new PrimitiveIntReader();
    static final PrimitiveBooleanReader BOOLEAN_READER = new PrimitiveBooleanReader();

    /**
     * Read entry point
     *
     * @param mapper    mapper
     * @param parent    parent element
     * @param node      the node
     * @param nodeClass class of the object to read
     * @return the object created
     */
    @Override
	public Object read(Mapper mapper, Object parent, Node node, Class<?> nodeClass) {
        // Every later step casts parent to FormElement and node to Element.
        if (parent == null)
            return super.read(mapper, null, node, nodeClass);

        Element el = (Element) node;
        FormElement feParent = (FormElement) parent;
        String name = feParent.getName();
        String namePrefix = Utils.getPrefixFrom(name);
        // A prefixed name such as "my:age" has its prefix resolved against the owner document to
        // find the name's namespace.
        if (namePrefix != null)
            feParent.setNameNS(Utils.getNamespaceFor(el.getOwnerDocument(), namePrefix));

        String typeAttribute = el.getAttribute("type");
        String prefix = Utils.getPrefixFrom(typeAttribute);
        if (prefix != null)
            feParent.setTypeNS(Utils.getNamespaceFor(el.getOwnerDocument(), prefix));

        // The type is stored as written, prefix included; DOM getAttribute gives the empty string
        // for a missing attribute.
        feParent.setType(typeAttribute);

        // minOccurs attribute
        String minOccurs = el.getAttribute("minOccurs");
        // When minOccurs has a value, notEmpty is true only for exactly "1" ("0" or "2" give
        // false), and minLength is then not consulted.
        if (HTMLUtils.noEmptyString(minOccurs) != null)
            feParent.setNotEmpty("1".equals(minOccurs));

        // min length attribute
        else {
            // without a restriction the datatype property below is still read
            Node type = Utils.getChildByName(node, "xsd:simpleType");
            // If either the simpleType or the restriction wrapper is missing, notEmpty is left
            // untouched.
            Node restriction = type == null ? null : Utils.getChildByName(type, "xsd:restriction");
            if (restriction != null) {
                Node minLength = Utils.getChildByName(restriction, "xsd:minLength");
                // Only a minLength value of exactly "1" marks the control as required.
                feParent.setNotEmpty((minLength != null && "1".equals(((Element) minLength).getAttribute("value"))));
            }
        }

        readDatatypeProperty(mapper, feParent, node);
        return parent;
    }

    /**
     * Read a FormElement.datatypeProperty
     *
     * @param mapper
     * @param fe
     * @param node
     */
    public static void readDatatypeProperty(Mapper mapper, FormElement fe, Node node) {
        Node anno = Utils.getChildByName(node, "xsd:annotation");
        if (anno == null)
            return;

        Node appinfo = Utils.getChildByName(anno, "xsd:appinfo");
        if (appinfo == null)
            return;

        try {
            try {
                // The appinfo text is tried as an int first, so "42" sets the integer property and
                // the URI property stays unset.
                fe.setDatatypeProperty((Integer) INT_READER.read(mapper, null, appinfo, null));
            } catch (NumberFormatException ex) {
                // Text that is not a valid URI throws into the outer catch, which only prints the
                // trace, so neither property is set.
                fe.setDatatypePropertyURI(new URI(STRING_READER.read(mapper, null, appinfo, null).toString()));
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * reads content
     *
     * @param mapper
     * @param object
     * @param node
     */
    @Override
	protected void readContent(Mapper mapper, Node node, Object object) {
        FormElement e = (FormElement) object;

        // name
        String name = ((Element) node).getAttribute("ref");
        // Keeps what follows the first '/': "form/age" gives "age"; with no '/' indexOf is -1, so
        // the whole ref is kept.
        e.setName(name.substring(name.indexOf('/') + 1));

        // accesskey
        String accesskey = ((Element) node).getAttribute("accesskey");
        if (accesskey != null && accesskey.length() > 0)
            e.setAccesskey(accesskey.charAt(0));

        // navindex
        String navindex = ((Element) node).getAttribute("navindex");
        if (navindex != null && navindex.length() > 0) {
            try {
                e.setNavindex(Integer.parseInt(navindex));
            } catch (NumberFormatException ex) {
                // A non-numeric navindex becomes -1, which ElementWriter's navindex >= 0 check
                // leaves out when writing.
                e.setNavindex(-1);
            }
        }

        // language
        String language = ((Element) node).getAttribute("xml:lang");
        if (language != null && language.length() > 0)
            e.setLanguage(language);

        // title
        Node label = Utils.getChildByName(node, "xforms:label");
        if (label != null)
            e.setTitle((String) STRING_READER.read(mapper, null, label, null));

        // hint
        Node hint = Utils.getChildByName(node, "xforms:hint");
        if (hint != null)
            e.setHint((String) STRING_READER.read(mapper, null, hint, null));
    }

    /**
     * reads data from data node.
     *
     * @param mapper
     * @param valueElement
     * @param object
     */
	protected void readDataNode(Mapper mapper, Element valueElement, Object object) {
        // Non-empty text becomes the parameter name; otherwise nested children are serialized
        // whole into xmlDefaultValue, which ElementWriter.writeDataNode later parses and copies
        // back child by child.
        String value = (String) STRING_READER.read(mapper, null, valueElement, null);
        FormElement el = (FormElement) object;

        // parameter name already set?
        if (el.getParamName() != null)
            return;

        // is there a text value
        if (value != null && value.length() != 0)
            el.setParamName(value);

            // no, keep the nested xml structure as default value
        else if (valueElement.hasChildNodes())
            el.setXmlDefaultValue(XMLWriter.writeToString(valueElement));
    }

}
