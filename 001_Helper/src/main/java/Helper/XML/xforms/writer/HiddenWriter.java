package Helper.XML.xforms.writer;

import Helper.XML.Mapper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writer for Objects, which have to be saved as XForm-Control, but will presented as a hidden interface element
 *  
 */
public class HiddenWriter extends ElementWriter {

    /**
     * @see BasicWriter#write(Mapper, Document, String, Object, boolean)
     */
    @Override
	public Node write(Mapper mapper, Document doc, String nodeName, Object object, boolean addClassName) {
        return null;
    }
}
