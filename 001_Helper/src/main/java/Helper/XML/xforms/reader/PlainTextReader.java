/*
 * Reads xforms:output controls into PlainTextElement objects and adds layout flags from the
 * control's extension block. The instance value becomes the element's title, so the displayed text
 * comes from the form data, not the body markup.
 */
package Helper.XML.xforms.reader;

import Helper.XML.Mapper;
import Helper.XML.Utils;
import Helper.XML.xforms.PlainTextElement;
import Helper.XML.xforms.XForms;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlainTextReader extends XMLReader {
    @Override
    public Object read(Mapper mapper, Object parent, Node node, Class<?> clazz) {
        // The element class is fixed here, so the class argument from the caller is ignored.
        return super.read(mapper, parent, node, PlainTextElement.class);
    }

    @Override
    protected void readContent(Mapper mapper, Node node, Object object) {
        // Generic content is read first so the extension flags below override nothing they set.
        super.readContent(mapper, node, object);
        PlainTextElement e = (PlainTextElement) object;
        Node extension = Utils.getChildByName(node, XForms.EXTENSION);
        if (extension != null) {
            Node totalWidth = Utils.getChildByName(extension, "totalWidth");
            if (totalWidth != null) {
                e.setTotalWidth((Boolean) BOOLEAN_READER.read(mapper, null, totalWidth, null));
            }
            Node brBefore = Utils.getChildByName(extension, "brBefore");
            if (brBefore != null) {
                e.setBrBefore((Boolean) BOOLEAN_READER.read(mapper, null, brBefore, null));
            }
            Node brAfter = Utils.getChildByName(extension, "brAfter");
            if (brAfter != null) {
                e.setBrAfter((Boolean) BOOLEAN_READER.read(mapper, null, brAfter, null));
            }
        }
    }

    @Override
    protected void readDataNode(Mapper mapper, Element valueElement, Object object) {
        // Called by FormReader.readInstance with the matching child of the instance's form
        // element.
        String value = (String) STRING_READER.read(mapper, null, valueElement, null);
        PlainTextElement e = (PlainTextElement) object;
        e.setTitle(value);
    }
}
