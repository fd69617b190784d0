package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.CheckMode;
import Helper.XML.xforms.FileUploadCheckElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writers for CheckUploads
 *  
 */
public class UploadCheckWriter extends ElementWriter {

    /**
     * default constructor
     */
    public UploadCheckWriter() {
        name = "xforms:select1";
    }

    /**
     * write further content
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write nodes
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        super.writeContent(mapper, doc, node, object, addClassName);
        FileUploadCheckElement control = (FileUploadCheckElement) object;

        node.setAttribute("appearance", "full");
        node.appendChild(createItem(doc, "on", "on"));

        // extensions
        Element extension = doc.createElement("xforms:extension");
        Element totalWidth = doc.createElement("totalWidth");
        Element onExistingOnly = doc.createElement("onExistingOnly");
        Element checkMode = doc.createElement("checkMode");

        totalWidth.appendChild(doc.createTextNode(Boolean.toString(control.isTotalWidth())));
        onExistingOnly.appendChild(doc.createTextNode(Boolean.toString(control.isOnExistingOnly())));
        checkMode.appendChild(doc.createTextNode(control.getCheckMode() == CheckMode.CHECK_ALWAYS ? "1" : "2"));

        extension.appendChild(totalWidth);
        extension.appendChild(onExistingOnly);
        extension.appendChild(checkMode);
        node.appendChild(extension);
    }

    /**
     * creates an xforms:item element
     *
     * @param doc
     * @param t      xforms text attribut
     * @param v      xforms value attribut
     * @return item element created
     */
    protected Element createItem(Document doc, String t, String v) {
        Element item = doc.createElement("xforms:item");
        Element label = doc.createElement("xforms:label");
        Element value = doc.createElement("xforms:value");

        item.appendChild(label);
        item.appendChild(value);
        label.appendChild(doc.createTextNode(t));
        value.appendChild(doc.createTextNode(v));

        return item;
    }
}
