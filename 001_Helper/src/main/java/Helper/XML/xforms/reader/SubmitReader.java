/*
 * Reads xforms:submit controls into SubmitElement objects and clears the name the generic reading
 * assigned, so the submit has no name.
 */
package Helper.XML.xforms.reader;

import Helper.XML.Mapper;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.SubmitElement;

import org.w3c.dom.Node;

public class SubmitReader extends XMLReader {
    @Override
    public Object read(Mapper mapper, Object parent, Node node, Class<?> clazz) {
        return super.read(mapper, parent, node, SubmitElement.class);
    }

    @Override
    protected void readContent(Mapper mapper, Node node, Object object) {
        super.readContent(mapper, node, object);
        ((FormElement)object).setName(null);
    }
}
