package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.FormElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SubmitWriter extends ElementWriter {

    /**
     * write method for head data
     * @param mapper
     * @param doc
     * @param nodeName
     * @param object
     * @param    addClassName
     * @return the node written
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        name = "xforms:submit";
        return super.write(mapper, doc, nodeName, object, addClassName);
    }

    /**
     * Write rest of content
     * @param mapper
     * @param doc
     * @param node
     * @param object
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        super.writeContent(mapper, doc, node, object, addClassName);
        node.setAttribute("submission", "form");
    }

    /**
     * there is no DataNode
     * @see ElementWriter#writeDataNode(Document, Element, FormElement)
     */
    @Override
	public void writeDataNode(Document doc, Element node, FormElement control) {}

    /**
     * there is no SchemaNode
     * @see ElementWriter#writeSchemaNode(Document, Element, FormElement)
     */
    @Override
	public void writeSchemaNode(Document doc, Element sequence, FormElement control) {}
}
