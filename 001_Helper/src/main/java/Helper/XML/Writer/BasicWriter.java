package Helper.XML.Writer;

import Helper.XML.Mapper;
import Helper.XML.Utils;
import Helper.logging.LogEx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A basic xml writer implementation which writes all public fields of
 * an java class given by an object not marked <tt>transient</tt>
 * or <tt>static</tt> as nodes.
 */
public class BasicWriter implements IWriter {

  @Override
  public Node write(Mapper mapper, Document doc, String nodeName, Object object,
                    boolean addNamespaces)
  {
    Node node = createNode(doc, nodeName, object, addNamespaces);
    writeContent(mapper, doc, (Element) node, object, addNamespaces);
    return node;
  }

  /**
   * Create a node with the given name using the given document
   *
   * @param doc the document
   * @param nodeName the name for the node
   * @param object the source for the node content - its class name
   *        is added as attribute if requested.
   * @param addNamespaces flag to indicate whether to add the class name
   *       of the object as <tt>type</tt> attribute to the node.
   * @return the resulting node
   */
  protected Node createNode(Document doc, String nodeName, Object object,
                                            boolean addNamespaces) {
    Element node = doc.createElement(nodeName);
    if (addNamespaces)  addClassName(object.getClass(), node);
    return node;
  }

  /**
   * Add the class name as "type"-attribute to the node.
   * @param clazz the clazz to add the class name
   * @param node the node to add the attribute
   */
  protected void addClassName(Class<?> clazz, Element node) {
    node.setAttribute("type", clazz.getName());
  }

  /**
   * Write all non transient, non static public fields of an object
   * as seperated nodes using the corresponding node writer.
   * Simple objects are written as text (strings as CDATA).
   *
   * @param mapper the mapper object
   * @param doc the document object
   * @param node the parent node
   * @param object the object
   * @param addNamespaces the pass this flag to the writers responsible for 
   *        creating child nodes.
   */
  protected void writeContent(Mapper mapper, Document doc, Element node,
                              Object object, boolean addNamespaces)
  {
    Field[] fields = object.getClass().getFields();
    if (fields.length == 0 || ! Utils.isComplexObject(object)) {
      if (object instanceof String)
           node.appendChild(doc.createCDATASection(object.toString()));
      else node.appendChild(doc.createTextNode(object.toString()));
      return;
    }

    for (Field element : fields) {

      int modifiers = element.getModifiers();
      if (Modifier.isTransient(modifiers) || Modifier.isStatic(modifiers))
        continue;

      Object value = null;
      try {
        value = element.get(object);
      }
      catch (IllegalAccessException ex) { LogEx.severe(ex); }
      if (value == null) continue;

      IWriter writer = mapper.dispatchWriter(value.getClass());
      Node child = writeChildNode(mapper, writer, doc, element.getName(),
                                  value, addNamespaces);
      if (child != null)
        node.appendChild(child);
    }
  }

  /**
   * Write a child node for the fields.
   *
   * @param mapper the mapper object
   * @param writer the writer which is responsible for creating
   *          a node for the given element.
   * @param doc the document object
   * @param elementName the field name
   * @param element the object
   * @param addNamespaces the pass this flag to the writers responsible for 
   *        creating child nodes.
   * @return the resulting node or <tt>null</tt> if nothing is written.
   */
  protected Node writeChildNode(Mapper mapper, IWriter writer, Document doc,
                                         String elementName, Object element,
                                         boolean addNamespaces) {
    return writer.write(mapper, doc, elementName, element, addNamespaces);
  }
}
