package Helper.XML.Writer;

import Helper.XML.Mapper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An xml writer interface, which creates
 * a node on a given document for a java object.
 */
public interface IWriter {

  /**
   * Write the given object as a node.
   *
   * @param mapper the mapper object
   * @param doc the document object
   * @param nodeName the name of the node - the object attribute name whithin
   *       a parent node or the objects class name for a root node.
   * @param object the object
   * @param addTypeAttribute a boolean flag whether to add the type attribute
   *       (full qualifid class name) to the node.
   * @return the resulting node or <tt>null</tt> if nothing is written.
   */
  public Node write(Mapper mapper, Document doc, String nodeName, Object object,
                    boolean addTypeAttribute);
}
