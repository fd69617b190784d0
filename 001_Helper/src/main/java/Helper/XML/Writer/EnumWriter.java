package Helper.XML.Writer;

import Helper.XML.Mapper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An xml writer for enumeration values using the
 * string representation as node text.
 */
public class EnumWriter extends BasicWriter {

  @Override
  protected void writeContent(Mapper mapper, Document doc, Element node,
                              Object object, boolean addNamespaces) {
    node.appendChild(doc.createTextNode(object.toString()));
  }
}
