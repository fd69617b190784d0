package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.RelationElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writer for relations
 *  
 */
public class RelationWriter extends ElementWriter {

    /**
     * Writer for Relations. There is no instance content. The only Description comes from the value in the control.
     *
     * @param mapper     mapper
     * @param doc        document
     * @param nodeName   element name
     * @param object     object to write
     * @param addClassName value of NoClassName
     * @return the node written
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        name = "xforms:select";
        return super.write(mapper, doc, nodeName, object, addClassName);
    }

    /**
     * Writer for Control rest
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        super.writeContent(mapper, doc, node, object, addClassName);

        // Appearance
        node.setAttribute("appearance", "compact");

        // Hidden extensions
        RelationElement re = (RelationElement) object;
        Element extension = doc.createElement("xforms:extension");
        node.appendChild(extension);

        // Height
        Element height = doc.createElement("height");
        height.appendChild(doc.createTextNode(Integer.toString(re.getHeight())));
        extension.appendChild(height);

        // Buttontitle
        Element buttonTitle = doc.createElement("buttonTitle");
        buttonTitle.appendChild(doc.createTextNode(re.getButtonTitle()));
        extension.appendChild(buttonTitle);
    }

    /**
     * There is no Data to store.
     *
     * @param doc
     * @param node   where to write to
     * @param control
     */
    @Override
	public void writeDataNode(Document doc, Element node, FormElement control) {
    }

    @Override
	protected void addType(Document doc, Element el, FormElement control) {
        // create Type structure
        Element complexType = doc.createElement("xsd:complexType");
        el.appendChild(complexType);

        Element simpleContent = doc.createElement("xsd:simpleContent");
        complexType.appendChild(simpleContent);

        Element extension = doc.createElement("xsd:extension");
        extension.setAttribute("base", "xsd:unsignedLong");
        simpleContent.appendChild(extension);

        if (!(control instanceof RelationElement))
            return;

        RelationElement re = (RelationElement) control;
        Element attribute = doc.createElement("xsd:attribute");
        attribute.setAttribute("name", "relationType");

        // decide if relationtype is uri or integer
        String objectProperty = re.getParamName();
        String type = "xsd:unsignedLong";
        try {
            if (objectProperty != null)
                Integer.valueOf(objectProperty);
        } catch (NumberFormatException ex) {
            type = "xsd:anyURI";
        }

        attribute.setAttribute("type", type);
        attribute.setAttribute("fixed", objectProperty);
        extension.appendChild(attribute);

        // isSubject
        attribute = doc.createElement("xsd:attribute");
        attribute.setAttribute("name", "isSubject");
        attribute.setAttribute("type", "xsd:boolean");
        attribute.setAttribute("fixed", Boolean.toString(re.isSubject()));
        extension.appendChild(attribute);
    }
}
