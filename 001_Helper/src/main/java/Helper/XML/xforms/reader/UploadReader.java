/*
 * Reads xforms:upload controls into FileUploadFieldElement objects, then sets the maximum file
 * size and the field size from the extension block when those children are present.
 */
package Helper.XML.xforms.reader;

import Helper.XML.Mapper;
import Helper.XML.Utils;
import Helper.XML.xforms.FileUploadFieldElement;
import Helper.XML.xforms.XForms;

import org.w3c.dom.Node;

public class UploadReader extends XMLReader {
    @Override
    public Object read(Mapper mapper, Object parent, Node node, Class<?> clazz) {
        // The element class is fixed, so the caller's class argument is ignored.
        return super.read(mapper, parent, node, FileUploadFieldElement.class);
    }

    @Override
    protected void readContent(Mapper mapper, Node node, Object object) {
        super.readContent(mapper, node, object);
        FileUploadFieldElement e = (FileUploadFieldElement) object;
        Node extension = Utils.getChildByName(node, XForms.EXTENSION);
        if (extension != null) {
            Node maxFileSize = Utils.getChildByName(extension, "maxFileSize");
            if (maxFileSize != null) {
                e.setMaxFileSize((Integer) INT_READER.read(mapper, null, maxFileSize, null));
            }
            Node size = Utils.getChildByName(extension, "size");
            if (size != null) {
                e.setSize((Integer) INT_READER.read(mapper, null, size, null));
            }
        }
    }
}
