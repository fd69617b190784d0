package Helper.XML.Writer;

import Helper.XML.Mapper;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An xml writer for <tt>Timestamp</tt> and other <tt>Date</tt> values using
 * the long representation as node text.
 */
public class TimestampWriter extends BasicWriter {

  @Override
  protected void writeContent(Mapper mapper, Document doc, Element node,
                              Object object, boolean addNamespaces) {
    Long millis = ((Date) object).getTime();
    node.appendChild(doc.createTextNode(millis.toString()));
  }
}
