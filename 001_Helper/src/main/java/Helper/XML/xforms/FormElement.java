package Helper.XML.xforms;

import Helper.HTMLUtils;

import java.net.URI;

/**
 * A base class describing an element of a HTML form for Genesis.
 * This class implements an simple form element.
 *
 */
public class FormElement implements Cloneable {

  public final static String EJAVA_TAG_START = "[IS ";
  public final static String EJAVA_TAG_END   = "]";

  private final static String CSS_MUST = " class=\"muss\"";


  /** The length of the input control in pixels. */
  private static int ctrlWidth = 350;

  /** The counter used to guarantee unique ejavascript variables. */
  private int mappedCounter = 0;

  private String name;
  private String nameNS;
  private String title;
  private String type;
  private String typeNS;
  private String xmlDefaultValue;
  private String paramName;
  private boolean notEmpty         = false;

  private boolean isSpecial        = false;
  private char accesskey          = 0;
  private int  navindex          = -1;
  private String hint             = "";
  private String language         = "";
  
  private Integer datatypeProperty;

  private URI datatypePropertyURI;

  /**
   * Sets the length of the input control in pixels
   * @param aCtrlWidth the length in pixels
   */
  public synchronized static void setCtrlWidth (int aCtrlWidth) {
    ctrlWidth = aCtrlWidth;
  }

  /** 
   * Returns the length of the input control in pixels
   * @return the length in pixels
   */
  public synchronized static int getCtrlWidth () {
    return ctrlWidth;
  }

  /** Creates a shallow copy of this object. */
  @Override
  public Object clone () throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Return if two objects are equal
   * checking all values; if other is not
   * an instance of exactly the same class of
   * <tt>FormElement</tt> return false
   * @param other the other element to compare
   * @return true or false
   */
  @Override
  public boolean equals (Object other) {
    if (other == this)
      return true;
    if (other == null)
      return false;
    if (this.getClass() != other.getClass())
      return false;

    FormElement o = (FormElement) other;
    return       HTMLUtils.compare(o.getName(),        name)
              && HTMLUtils.compare(o.getNameNS(),      nameNS)
              && HTMLUtils.compare(o.getTitle(),       title)
              && HTMLUtils.compare(o.getType(),        type)
              && HTMLUtils.compare(o.getTypeNS(),      typeNS)
              && HTMLUtils.compare(o.getXmlDefaultValue(), getXmlDefaultValue())
              && HTMLUtils.compare(o.getParamName(),   getParamName())
              && o.isNotEmpty() == isNotEmpty()
              && o.isSpecial()  == isSpecial()
              && o.getNavindex () == navindex
              && o.getAccesskey() == accesskey
              && HTMLUtils.compare(o.getHint(),     hint)
              && HTMLUtils.compare(o.getLanguage(), language)
              && HTMLUtils.compare(o.getDatatypeProperty(), getDatatypeProperty())
              && HTMLUtils.compare(o.getDatatypePropertyURI(), getDatatypePropertyURI());
  }

  /**
   * Returns a code for hashing this object. 
   * @return the hash code
   */
  @Override
  public int hashCode() {
    int hash = 7;
    hash = 31 * hash + (name == null? 0 : name.hashCode());
    hash = 31 * hash + (nameNS == null?       0 : nameNS.hashCode ());
    hash = 31 * hash + (title == null?        0 : title.hashCode());
    hash = 31 * hash + (type == null?         0 : type.hashCode());
    hash = 31 * hash + (typeNS == null?       0 : typeNS.hashCode());
    hash = 31 * hash + (getXmlDefaultValue() == null? 
                                  0 : getXmlDefaultValue().hashCode());
    hash = 31 * hash + (getParamName()== null? 0   : getParamName().hashCode());
    hash = 31 * hash + (isNotEmpty()  ? 1     : 0);
    hash = 31 * hash + (isSpecial()   ? 1     : 0);
    hash = 31 * hash + navindex;
    hash = 31 * hash + accesskey;
    hash = 31 * hash + (hint == null?         0   : hint.hashCode());
    hash = 31 * hash + (getDatatypeProperty() == null? 0  
                                              : getDatatypeProperty().hashCode ());
    
    hash = 31 * hash + (getDatatypePropertyURI() == null? 0  
                                              : getDatatypePropertyURI().hashCode());
    
    hash = 31 * hash + (language == null? 0   : language.hashCode ());
    return hash;
  }

  /**
   * Copies the attributes of this object into the passed <tt>destination</tt> object.
   * After calling this method the <code>==</code> operator return false
   * (whether two objects are identic), but the method
   * <code>equals(Object other)</code> returns true.
   * <p>
   * @param destination the destination object to copy the attributes into
   */
  public void copyInto(FormElement destination) {
    destination.setName       (name);
    destination.setNameNS     (nameNS);
    destination.setTitle      (title);
    destination.setType       (type);
    destination.setTypeNS     (typeNS);
    destination.setXmlDefaultValue(getXmlDefaultValue());
    destination.setParamName  (getParamName());
    destination.setNotEmpty   (isNotEmpty());
    destination.setSpecial    (isSpecial());
    destination.setAccesskey  (accesskey);
    destination.setNavindex   (navindex);
    destination.setHint       (hint);
    destination.setLanguage   (language);
    destination.setDatatypeProperty(getDatatypeProperty());
    destination.setDatatypePropertyURI(getDatatypePropertyURI());
  }

  /**
   * Returns the string representation of this object.
   * @return the string representation
   */
  @Override
  public String toString () {
    StringBuilder result = new StringBuilder().append(name);
    if (title != null)
      result.append("  -  ").append(title);
    return result.toString();
  }

  /**
   * Returns the field title without trailing colon (if any)
   * @return the field title without trailing colon (if any)
   */
  public String title () {
    return title != null && title.endsWith(":")? 
                 title.substring(0, title.length() - 1)
                 : title;
  }

  /**
   * Define an ejava variable which is fed by the
   * supplied named parameter (~parameter).
   * @param text the string builder to add ejavascript code
   */
  public void ejavaVarFromParameters (StringBuilder text) {
    if (isSpecial())  return;
    String defVal = HTMLUtils.noNullString(getParamName());

    text.append("[IS ").append(name).append("=");
    if (defVal.startsWith("="))
         text.append("parameters.valueFor(\"").append(defVal.substring(1))
             .append("\")").append("]");
    else text.append("\"").append(defVal).append('"').append("]");

    // REMARK: the preset parameters are overwritten by
    //         submitted form data when reloading
    text.append("[IS ").append("IF formData").append("]")
        .append("[IS ").append(name)
        .append("=formData.get(\"").append(name).append("\")")
        .append("]")
        .append("[IS ").append("/IF").append("]").append(GenesisForm.NLCHAR);
  }

  /**
   * Generates javascript code into the string builder supplied in <code>text</
   * code> which forces the field given by <code>name</code> to have a non null
   * value.
   * @param text the string builder
   */
  public void validateValue(StringBuilder text) {
    if (isNotEmpty()) {
      text.append("\t\tif (! mustNotBeNull (form.").append(name).append(", '")
          .append(title()).append("'))  return false;").append(GenesisForm.NLCHAR);
    }
  }

  /**
   * Generates the HTML code for this field which will display
   * the field as a single row of a table.
   * @param text the string builder to add the generated HTML code to
   */
  public void displayField(StringBuilder text) {
    text.append(createRowLabel());
  }

  /**
   * Hook for code which initializes this field with data from a
   * formData object on the server; does nothing here.
   * @param text the string builder to add ejava code to
   */
  public void initFromFormData(StringBuilder text) {}

  /**
   * Returns a row containing a label for this field.
   * @return a row containing a label for this field.
   */
  protected String createRowLabel() {
    StringBuilder text = new StringBuilder ("\t<tr valign=\"top\">")
                               .append(GenesisForm.NLCHAR)
                               .append("\t\t<td align=\"right\">")
                               .append(createLabelTag())
                               .append("</td>").append(GenesisForm.NLCHAR);
    if (this.getClass() == FormElement.class)
        text.append("\t</tr>").append(GenesisForm.NLCHAR);
    return text.toString();
  }

  /**
   * Returns a label for this field.
   * @return a label for this field.
   */
  protected String createLabelTag() {
    return createLabelTag(name, title);
  }

  /**
   * Returns a label with given attributes forID an title
   * @param forID the id of a the control the label is assined
   * @param title the title of the label
   * @return a label.
   */
  protected String createLabelTag(String forID, String title) {
    StringBuilder text = new StringBuilder("<label for=\"").append(forID)
                         .append("\" title=\"").append(HTMLUtils.noNullString(hint))
                         .append('"');
    if (isNotEmpty())
      text.append(CSS_MUST);
    return text.append(">").append(title).append("</label>").toString();
  }

  /**
   * Returns common attributes for HTML elements as id, name,
   * title, accesskey, tabindex and lang without indexes.
   * @return the attributes string
   */
  protected String createCommonAttributes() {
    return createCommonAttributes(-1, -1);
  }

  /**
   * Returns common attributes for HTML elements as id, name,
   * title, accesskey, tabindex and lang with given indexes
   * @param idIndex the index of the id if != -1; ignored else.
   * @param nameIndex the index of the name if != -1; ignored else.
   * @return the attributes string
   */
  protected String createCommonAttributes(int idIndex, int nameIndex) {
    StringBuilder text = new StringBuilder();
    if (name != null) {
      text.append(" id=\"").append(name);
      if (idIndex != -1)  text.append(idIndex);
      text.append("\" name=\"").append(name);
      if (nameIndex != -1)  text.append(nameIndex);
      text.append("\"");
    }
    if (hint != null)
      text.append(" title=\"").append(hint).append("\"");
    if (accesskey != 0)
      text.append(" accesskey=\"").append(accesskey).append("\"");
    if (navindex != -1)
      text.append(" tabindex=\"").append(navindex).append("\"");
    if (language != null && language.length() > 0)
      text.append(" lang=\"").append(language).append("\"");

    String str = text.toString();
    return str.length() > 0? str.substring(1) : "";
  }

  /**
   * Generates javascript code for this field which will write the value of
   * the field given by <code>name</code> to the parent <code>formpar</code>
   * object.
   * @param text a string builder containing the javascript code
   */
  public void storeInParent(StringBuilder text) {
    if (! isSpecial())
    text.append("\t\t\t")
        .append("[IS ").append("IF ").append(name).append("]")
        .append("parent.formpar").append("[IS ").append("subject.id")
        .append("]").append('.').append(name)
        .append(" = \"").append("[IS ").append(name).append("]")
        .append("\";")
        .append("[IS ").append("/IF").append("]");
  }

  /**
   * Returns javascript code for initialize this field from the parent form.
   * @param text a string builder to construct the code
   */
  public void initFromParent(StringBuilder text) {
    if (! isSpecial())
    text.append("\t\tif (parent.formpar")
        .append("[IS ").append("subject.id").append("]").append('.')
        .append(name).append(")").append(GenesisForm.NLCHAR)
        .append("\t\t\tform.").append(name)
        .append(".value = parent.formpar")
        .append("[IS ").append("subject.id").append("]").append('.')
        .append(name).append(";");
  }

  /**
   * Sets the field name attribute.
   * The name is used as HTML name attribute, ejavascript variable,
   * and as field identifier in form data
   * @param name the string to set as name
   */
  public void setName(String name) {
    this.name = name;
  }
  /**
   * Returns the string name of this field
   * @return the name
   */
  public String getName () { return name; }

  /**
   * Sets the field name namespace attribute
   * @param nameNS the string to set as namespace name
   */
  public void setNameNS(String nameNS) { this.nameNS = nameNS; }
  /**
   * Returns the string name namespace of this field
   * @return the string name namespace of this field
   */
  public String getNameNS () { return nameNS; }

  /**
   * Sets the field title attribute
   * @param title the string to set as title
   */
  public void setTitle(String title) { this.title = title; }

  /**
   * Returns the string title of this field
   * @return the title
   */
  public String getTitle () { return title; }

  /**
   * Returns the field type attribute
   * @return the field type
   */
  public String getType() { return type; }

  /**
   * Sets the field type attribute
   * @param type the string to set as type
   */
  public void setType(String type) { this.type = type; }

  /**
   * Returns the string type namespace of this field
   * @return the type namespace
   */
  public String getTypeNS () {return typeNS; }

  /**
   * Sets the field type namespace attribute
   * @param typeNS the string to set as type namespace
   */
  public void setTypeNS(String typeNS) { this.typeNS = typeNS; }

  /**
   * Set the <tt>notEmpty</tt> flag which indicates whether the field
   * must contain a non empty value
   *
   * @param notEmpty the flag
   */
  public void setNotEmpty(boolean notEmpty) { this.notEmpty = notEmpty; }

  /**
   * Get the <tt>notEmpty</tt> flag which indicates whether the field
   * must contain a non empty value
   *
   * @return true if the field must contain a non empty value
   */
  public boolean isNotEmpty() { return notEmpty; }

  /**
   * Sets the hint attribute.<br/>
   * The hint is used as HTML title attribute (infotext/mouse over)
   * @param hint the string to set as hint
   */
  public void setHint(String hint) { this.hint = hint; }

  /**  
   * Returns the hint attribute.
   * @return the hint
   */  
  public String getHint() { return hint; }

  /**
   * Sets the paramName attribute
   * @param paramName the string to set as parameter name
   */
  public void setParamName(String paramName) {
    this.paramName = paramName;
  }
  
  /**
   * Returns the parameter name of this field
   * @return  the parameter name
   */
  public String getParamName () { return paramName; 
  } 

  /**
   * Sets the <tt>isSpecial</tt> flag.
   * @param isSpecial flag
   */
  public void setSpecial(boolean isSpecial) {
    this.isSpecial = isSpecial;
  }

  /**
   * Returns the <tt>isSpecial</tt> flag.
   * @return <tt>true</tt> if this element is  special
   */
  public boolean isSpecial() { return isSpecial; }

  /**
   * Set the counter for this object.
   * @param mappedCounter the value for the counter
   */
  public void setMappedCounter(int mappedCounter) {
    this.mappedCounter = mappedCounter;
  }

  /**  
   * Returns the counter for this object.
   * @return mappedCounter the value for the counter
   */  
  public int getMappedCounter() { return mappedCounter; }


  /**
   * Sets the <tt>accesskey</tt> for this element; 0x0 means undefined.
   * @param accesskey the access key
   */
  public void setAccesskey (char accesskey) {
    this.accesskey = accesskey;
  }

  /**
   * Get the <tt>accesskey</tt> for this element if defined; otherwise return 0x0.
   * @return the access key
   */
  public char getAccesskey () { return accesskey; }

  /**
   * Sets the <tt>navigation index</tt> for this element; -1 means undefined.
   * @param navindex the navigation index
   */
  public void setNavindex (int navindex) { this.navindex = navindex; }

  /**
   * Get the <tt>navigation index</tt> for this element if defined; otherwise return -1.
   * @return the navigation index
   */
  public int getNavindex () { return navindex; }

  /**
   * Sets the language attribute.<br/>
   * The language is used as HTML lang attribute.
   * @param language the string to set as language
   */
  public void setLanguage (String language) { this.language = language; }
  public String getLanguage () { return language; }

  /**
   * Sets the datatype property of this form element.
   * @param datatypeProperty the datatype property
   */
  public void setDatatypeProperty (Integer datatypeProperty) {
    this.datatypeProperty = datatypeProperty;
  }
  public Integer getDatatypeProperty () { return datatypeProperty; }

  /**
   * Sets the datatype property URI of this form element.<br/>
   * @param datatypePropertyURI the datatype property
   */
  public void setDatatypePropertyURI (URI datatypePropertyURI) {
    this.datatypePropertyURI = datatypePropertyURI;
  }
  public URI getDatatypePropertyURI () { return datatypePropertyURI; }

  /**
   * Sets the XML default value of this form element.
   * @param xmlDefaultValue the default value or <code>null</code>
   */
  public void setXmlDefaultValue (String xmlDefaultValue) { this.xmlDefaultValue = xmlDefaultValue; }
  public String getXmlDefaultValue () { return xmlDefaultValue; }
}
