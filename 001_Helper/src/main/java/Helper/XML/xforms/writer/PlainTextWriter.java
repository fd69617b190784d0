package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.PlainTextElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writers for plaintexts
 *  
 */
public class PlainTextWriter extends ElementWriter {

    /**
     * default constructor
     */
    public PlainTextWriter() {
        name = "xforms:output";
    }

    /**
     * write further content
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write content
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        PlainTextElement control = (PlainTextElement) object;

        // set title temporally to 'null', so no textnode will be written
        String title = control.getTitle();
        control.setTitle(null);
        super.writeContent(mapper, doc, node, object, addClassName);
        control.setTitle(title); // reset

        // extensions
        Element extension = doc.createElement("xforms:extension");
        Element totalWidth = doc.createElement("totalWidth");
        Element brBefore = doc.createElement("brBefore");
        Element brAfter = doc.createElement("brAfter");

        totalWidth.appendChild(doc.createTextNode(Boolean.toString(control.isTotalWidth())));
        brBefore.appendChild(doc.createTextNode(Boolean.toString(control.isBrBefore())));
        brAfter.appendChild(doc.createTextNode(Boolean.toString(control.isBrAfter())));
        extension.appendChild(totalWidth);
        extension.appendChild(brBefore);
        extension.appendChild(brAfter);
        node.appendChild(extension);
    }

    /**
     * Writes PlainText to document. The title is written as CDATA content of the data node.
     *
     * @param doc
     * @param node   where to write to
     * @param control
     */
    @Override
	public void writeDataNode(Document doc, Element node, FormElement control) {
        Element ctrl = doc.createElement(control.getName());
        ctrl.appendChild(doc.createCDATASection(control.getTitle()));
        node.appendChild(ctrl);
    }
}
