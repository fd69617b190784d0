package Helper.XML.Schema;

import Helper.XML.IXMLDispatcher;
import Helper.XML.LoggingErrorHandler;
import Helper.XML.Utils;
import Helper.XML.XMLDispatcher;
import Helper.XML.XMLWriter;
import Helper.logging.LogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The class describing a schema for the Mapper
 * when serialising ordinary java objects.
 */
public class XMLSchema {

  protected Element root;

  protected Map<String, Type> types = new TreeMap<String,Type>();
  protected List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();

  protected IXMLDispatcher dispatcher;

  /**
   * Construct the given name and if necessary a version attribute
   * using the XMLDispatcher.getDefaultXMLDispatcher().
   * The version attribute is required.
   *
   * @param name the (root) name of this object - it's target,
   *       ie the class name it's describing
   * @param addVersionAttribute a flag whether to add a version attribute
   */
  public XMLSchema(String name, boolean addVersionAttribute) {
    this(name, addVersionAttribute, null);
  }

  /**
   * Construct the given name and if necessary a version attribute
   * using the passed dispatcher object.
   * The version attribute is required.
   *
   * @param name the (root) name of this object - it's target,
   *       ie the class name it's describing
   * @param addVersionAttribute a flag whether to add a version attribute
   * @param dispatcher the dispatcher object.
   *        (If <tt>null XMLDispatcher.getDefaultXMLDispatcher()</tt>
   *        is used)
   */
  public XMLSchema(String name, boolean addVersionAttribute,
                   IXMLDispatcher dispatcher)
  {
    this.dispatcher = dispatcher != null?
                                 dispatcher
                                 : XMLDispatcher.getDefaultXMLDispatcher();
    ComplexType type = new ComplexType(null, "choice");
    type.minOccurs = 0; type.maxOccurs = -1;
    if (addVersionAttribute)  type.addAttribute("version", String.class,
                                                "required");

    root = new Element(name, type); root.minOccurs = 1;

    types.put("DateTimeOrMillis", Constants.DATE_TIME_OR_MILLIS_TYPE);
  }

  /**
   * Add the given class to the root element using the object name defined
   * by the given name. This is done by dispatching a corresponding creator
   * using the assigned IXMLDispatcher object.
   *
   * @param aClass the class.
   * @param elementName the name of the element which has to be added
   *        to the root element.
   * @param addRestriction a boolean flag passed to the creator when
   *        creating the element and the complex type.
   */
  public void add(Class<?> aClass, String elementName, boolean addRestriction ) {
    ICreator creator = dispatcher.getCreator(aClass);
    Element element = creator.createElement(this, elementName, aClass, addRestriction);
    root.complexType.addChild(element);
    String className = aClass.getName();
    if (types.get(className) == null) {
      ComplexType complexType = creator.createComplexType(this, className,
                                                    aClass , addRestriction);
      types.put(className, complexType);
    }
  }

  /**
   * Get this XMLSchema as an document using a tree of elements.
   * On the document root add a xsd:schema element and add nodes
   * of all defined elements to that schema element
   *
   * @param addNamespace a boolean flag to decide, whether to add the xml
   *       namespace to the schema element.
   * @return the document tree
   *
   * @throws ParserConfigurationException if it occurs while creating a document.
   */
  public Document asXML(boolean addNamespace) throws ParserConfigurationException {
    Document doc = Utils.createDocument();

    org.w3c.dom.Element schema = doc.createElement("xsd:schema");
    if (addNamespace) {
      schema.setAttribute("xmlns:xsd","http://www.w3.org/2001/XMLSchema");
    }
    doc.appendChild(schema);
    root.addTo(doc, schema);

    for (Type type : types.values()) {
      type.addTo(doc, schema);
    }

    for (AttributeGroup ag : attributeGroups) {
      ag.addTo(doc, schema, false);
    }

    return doc;
  }

  /**
   * Looks up a type creator which is able to create element and type nodes for
   * an given class from the assigned IXMLDispatcher object.
   * @param clazz the class
   * @return the type creator
   */
  public ICreator dispatchCreator(Class<?> clazz) {
    return dispatcher.getCreator(clazz);
  }

  @Override
  public String toString() {
    try {
      return XMLWriter.writeToString(asXML(true));
    }
    catch (ParserConfigurationException ex) {
      LogEx.severe(ex);
      return "";
    }
  }

  /**
   * Validates the given document represented by <tt>InputSource</tt> source
   * against a given schema represented by <tt>InputSource</tt> schema.
   * <p>
   * Validation errors and warnings which occurs due to validation process
   * are collected and returned.
   *
   * @param source the document to validate
   * @param schema the schema to use for validation
   * @return a list of errors and warnings which occur due to validation
   *      or <tt>null</tt> if validation was successful.
   */
  public static List<Exception> validateDocument(InputSource source, InputSource schema) {
    try {
      LoggingErrorHandler errorHandler = new LoggingErrorHandler();
      Utils.validateDocument(source, schema, errorHandler);
      List<Exception> errors = errorHandler.getErrorsOrWarnings();
      return errors.isEmpty()? null : errors;
    }
    catch (RuntimeException ex) { throw ex; }
    catch (Exception ex) {
      return createErrorList(ex);
    }
  }

  private static List<Exception> createErrorList(Exception ex) {
    ex.printStackTrace();
    List<Exception> errors = new ArrayList<Exception>();
    errors.add(ex);
    return errors;
  }
  
}
