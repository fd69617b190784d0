/*
 * Writes a text-input control as xforms:secret, xforms:input or xforms:textarea and supplies its
 * own schema type. write stores the element name in the shared name field before the base writer
 * builds the element, and writeContent then adds an xforms:extension carrying width, row count and
 * the date and time field lists. addType, reached when the schema declaration is written, swaps
 * the plain type attribute for an inline restriction when a maximum length or pattern is set.
 */
package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.TextInputElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writer for text inputs
 *  
 */
public class TextInputWriter extends ElementWriter {

    /**
     * Writer for TextInputs. Creates elementname depending of singlelined/multilined and secret/normal
     *
     * @param mapper     mapper
     * @param doc        document
     * @param nodeName   element name
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        TextInputElement ti = (TextInputElement) object;
        // Secret wins over rows; otherwise exactly 1 row gives xforms:input and any other count,
        // e.g. 4 or 0, gives xforms:textarea.
        name = ti.isSecret() ? "xforms:secret" : ti.getRows() == 1 ? "xforms:input" : "xforms:textarea";
        return super.write(mapper, doc, nodeName, object, addClassName);
    }

    /**
     * Writer for Control rest
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write node
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        super.writeContent(mapper, doc, node, object, addClassName);

        TextInputElement tie = (TextInputElement) object;

        // canvas extensions
        Element extension = doc.createElement("xforms:extension");
        node.appendChild(extension);

        // size
        boolean isTextarea = tie.getRows() > 1;
        // Width is written as cols for more than one row and as size otherwise; a secret with rows
        // 4 still gets cols and rows, since only the row count is checked.
        Element size = doc.createElement(isTextarea ? "cols" : "size");
        size.appendChild(doc.createTextNode(Integer.toString(tie.getCols())));
        extension.appendChild(size);

        // only textarea
        if (isTextarea) {
            Element rows = doc.createElement("rows");
            rows.appendChild(doc.createTextNode(Integer.toString(tie.getRows())));
            extension.appendChild(rows);
        }

        // dates
        for (String el : tie.getIsoDateElements()) {
            Element iso = doc.createElement("isoDate");
            iso.appendChild(doc.createTextNode(el));
            extension.appendChild(iso);
        }

        // times
        for (String el : tie.getIsoTimeElements()) {
            Element iso = doc.createElement("isoTime");
            iso.appendChild(doc.createTextNode(el));
            extension.appendChild(iso);
        }
    }

    @Override
	protected void addType(Document doc, Element el, FormElement control) {
        // The base method runs first, so the type attribute and any xsd:annotation are already
        // present; the simpleType appended below then follows the annotation, the order XML Schema
        // requires.
        super.addType(doc, el, control);
        if (!(control instanceof TextInputElement))
            return;

        // add Structure
        TextInputElement tie = (TextInputElement) control;
        String xmlSchemaBaseType = tie.getXmlSchemaBaseType();
        int max = tie.getMax();
        String regExp = tie.getRegExp();
        boolean hasRegExp = regExp != null;
        boolean useRestriction = max > 0 || hasRegExp;
        if (useRestriction) {
            // XML Schema does not allow a type attribute together with an inline simpleType, so
            // the attribute set by the base method is dropped.
            el.removeAttribute("type");
            Element type = doc.createElement("xsd:simpleType");
            Element restriction = doc.createElement("xsd:restriction");
            restriction.setAttribute("base", xmlSchemaBaseType);
            type.appendChild(restriction);
            el.appendChild(type);

            // maxLength is only written for an xsd:string base; max 20 on xsd:integer with no
            // pattern yields a restriction with no facets.
            if ("xsd:string".equals(xmlSchemaBaseType) && max > 0) {
                Element maxLength = doc.createElement("xsd:maxLength");
                maxLength.setAttribute("value", Integer.toString(max));
                restriction.appendChild(maxLength);
            }

            if (hasRegExp) {
                Element pattern = doc.createElement("xsd:pattern");
                pattern.setAttribute("value", regExp);
                restriction.appendChild(pattern);
            }
        }
    }
}
