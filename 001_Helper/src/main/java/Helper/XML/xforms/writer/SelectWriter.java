package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.Option;
import Helper.XML.xforms.SelectElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Write Features specific to SelectControl
 *  
 */
public class SelectWriter extends ElementWriter {

    /**
     * Writer for Select head
     *
     * @param mapper
     * @param doc
     * @param nodeName
     * @param object
     * @param addClassName 
     * @return the node written
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        SelectElement control = (SelectElement) object;
        name = control.isMultiple() ? "xforms:select" : "xforms:select1";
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

        // Appearance
        SelectElement control = (SelectElement) object;
        node.setAttribute("appearance", control.isButton() ? "full" : "compact");

        // add empty option
        if (control.isEmptyOption())
            node.appendChild(createItem(doc, "", ""));

        // Items
        if (control.isStatic())
            for (Option element : control.getOptions())
                node.appendChild(createItem(doc, element.getText(), element.getValue()));

        else
            node.appendChild(createItem(doc, control.getTitleAttribute(), control.getValueAttribute()));

        // Def Extensions
        Element extension = doc.createElement("xforms:extension");
        if (control.isButton()) {
            Element totalWidth = doc.createElement("totalWidth");
            totalWidth.appendChild(doc.createTextNode(Boolean.toString(control.isTotalWidth())));
            extension.appendChild(totalWidth);

        } else {
            Element height = doc.createElement("height");
            String h = control.isDropDown() ? "1" : Integer.toString(control.getMaxHeight());
            height.appendChild(doc.createTextNode(h));
            extension.appendChild(height);
        }

        if (!control.isStatic()) {
            Element source = doc.createElement("source");
            source.appendChild(doc.createTextNode(control.getCollection()));
            extension.appendChild(source);
        }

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
