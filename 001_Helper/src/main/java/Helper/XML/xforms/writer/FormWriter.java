/*
 * Writes a GenesisForm's controls in one of two layouts chosen by the mode field, which should be
 * set before writing and defaults to MODEL. In MODEL mode it builds an xforms:model whose instance
 * "form" element receives each control's data node and whose xsd:schema choice receives each
 * control's element declaration. In CONTROLS mode the writer the mapper dispatches for each
 * control's class writes the visible control element straight under the given node.
 */
package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.Writer.BasicWriter;
import Helper.XML.Writer.IWriter;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.GenesisForm;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Formwriter
 *  
 */
public class FormWriter extends BasicWriter {

    protected WriterMode mode = WriterMode.MODEL; // current writer mode

    /**
     * set writer mode
     *
     * @param mode
     */
    public void setMode(WriterMode mode) {
        this.mode = mode;
    }

    /**
     * writes special content
     *
     * @param mapper     mapper
     * @param doc        document
     * @param node       where to write nodes to
     * @param object     object to write
     * @param addClassName 
     */
    @Override
	protected void writeContent(Mapper mapper, Document doc, Element node, Object object, boolean addClassName) {
        Element n = node;
        GenesisForm list = (GenesisForm) object;
        // Stays null outside MODEL mode; only the MODEL branch below uses it.
        Element choice = null;

        if (mode == WriterMode.MODEL) {
            Element model = doc.createElement("xforms:model");
            Element inst = doc.createElement("xforms:instance");

            // todo: refactor the hardwritten id
            Element data = doc.createElement("form");
            Element schema = doc.createElement("xsd:schema");
            Element form = doc.createElement("xsd:element");
            Element type = doc.createElement("xsd:complexType");
            choice = doc.createElement("xsd:choice");
            choice.setAttribute("minOccurs", "0");
            choice.setAttribute("maxOccurs", "unbounded"); // todo, refactor to Constant
            form.setAttribute("name", "form");
            inst.setAttribute("xmlns", "");
            inst.appendChild(data);
            model.appendChild(inst);
            type.appendChild(choice);
            form.appendChild(type);
            schema.appendChild(form);
            model.appendChild(schema);
            node.appendChild(model);
            // From here on, data nodes go into the instance's form element instead of the node
            // passed in.
            n = data;
        }

        for (int i = 0; i < list.size(); i++) {
            FormElement control = list.get(i);
            IWriter writer = mapper.dispatchWriter(control.getClass());

            switch (mode) {
                case MODEL:
                    // MODEL mode needs the dispatched writer to be an ElementWriter; subclasses
                    // such as SubmitWriter leave both hooks empty and so add nothing.
                    ElementWriter w = (ElementWriter) writer;
                    w.writeDataNode(doc, n, control);
                    w.writeSchemaNode(doc, choice, control);
                    break;

                case CONTROLS:
                    Node child = writer.write(mapper, doc, null, control, false);
                    // HiddenWriter and its subclasses return null, so their controls add no
                    // visible element.
                    if (child != null)
                        n.appendChild(child);
                    break;
            }
        }
    }
}
