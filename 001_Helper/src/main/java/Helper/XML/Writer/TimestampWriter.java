package Helper.XML.Writer;

import Helper.XML.Mapper;

import java.sql.Timestamp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An xml writer for <tt>Timestamp</tt> values using
 * the long representation as node text.
 */
public class TimestampWriter extends BasicWriter {

  @Override
  protected void writeContent(Mapper mapper, Document doc, Element node,
                              Object object, boolean addNamespaces) {
    Long millis = ((Timestamp) object).getTime();
    node.appendChild(doc.createTextNode(millis.toString()));
  }
}
