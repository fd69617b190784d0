package Helper.XML.xforms;

/**
 * An application specific input field with adjusted ejava code for
 * standard file upload purposes.
 * <br>
 * Its XML representation is something like  
 * <pre>
 *   &lt;element name="content"
 *            title="Inhalte" type="File" required="FILE"                    
 *            preferredWidth="25%" preferredHeight="45" maxLengthUpload="9000000"&gt;
 *       &lt;label&gt;
 *   &lt;/element&gt;
 * </pre> 
 */
public class FileUploadFieldElement extends FormElement {

  private int maxFileSize = -1;
  private int size        = 50;
  
  /**
   * Construct a file input field for file upload form
   * */
  public FileUploadFieldElement() {
    setSpecial(true);
  }
  
  /**
   * Construct a file input field for file upload form
   * @param layout if <tt>true</tt> init names for layout files else
   *   for content files. 
   */
  public FileUploadFieldElement(boolean layout) {
    setName(layout? "docs" : "content");
    setSpecial(true);
  }
  
  /**
   * Return if two <tt>FileUploadFieldElement</tt> objects are equal
   * checking all values; if other is not 
   * an instance of <tt>FileUploadFieldElement</tt> return false
   * @param other the other <tt>FileUploadFieldElement</tt> object
   * @return true or false
   */
  @Override
  public boolean equals(Object other) {
    if (this == other)
        return true;
    if (other == null)
        return false;
    if (! super.equals(other))
        return false;
    FileUploadFieldElement o = (FileUploadFieldElement) other;
    return     o.getMaxFileSize() == maxFileSize
            && o.getSize()        == getSize();
  }

  /**
   * Returns the hash code computed from the special elements of this object. 
   * @return the hash code
   */
  @Override
  public int hashCode() {
    int hash = super.hashCode();
    hash = 31 * hash + maxFileSize;
    hash = 31 * hash + getSize();
    return hash;
  }

  /**
   * Copies the attributes of this object into the passed <tt>destination</tt> object.
   * After calling this method the <code>==</code> operator return false 
   * (whether two objects are identic), but the method <code>equals(Object other)</code>
   * returns true.
   * <p>
   * @param destination the destination object
   */
  @Override
  public void copyInto(FormElement destination) {
    if (! (destination instanceof FileUploadFieldElement)) {
      throw new IllegalArgumentException("Attribute destination must be an instance "
                                        +"of FileUploadFieldElement but is " 
                                        + destination.getClass());
    }
    FileUploadFieldElement fe = (FileUploadFieldElement) destination;
    super.copyInto(destination);
    fe.setMaxFileSize (maxFileSize);
    fe.setSize(getSize());
  }

  /**
   * Overrides validateValue(StringBuilder) adding ejavascript code for
   * client side control before submitting the form.
   * @param text the string builder to add ejavascript code
   */
  @Override
  public void validateValue(StringBuilder text) {
    super.validateValue(text);
    text.append("\t\tif (! validateUpload (form.").append(getName())
        .append("))  return false;").append(GenesisForm.NLCHAR);
  }

  /**
   * Adds the HTML code for a field to the script builder.
   * @param text the string builder to add the record to
   */
  @Override
  public void displayField(StringBuilder text) {
    super.displayField(text);
    text.append("\t\t<td>").append(GenesisForm.NLCHAR)
        .append("\t\t\t<input type=\"file\" class=\"field\" ")
        .append(createCommonAttributes())
        .append((" size=\"" + getSize() + "\""))
        .append((maxFileSize > 0 ? " maxlength=\""+maxFileSize+"\"" : ""))
        .append((" style=\"width: " + FormElement.getCtrlWidth() + "px;\"/>"))
        .append(GenesisForm.NLCHAR)
        .append("\t\t</td>").append(GenesisForm.NLCHAR)
        .append("\t</tr>").append(GenesisForm.NLCHAR);
  }

  /**
   * The transmitted form values are not stored in the parent. 
   * Overrides storeInParent(StringBuilder) making this a no-op.
   * @param text the string builder to add ejavascript code
   */
  @Override
  public void storeInParent(StringBuilder text) { }

  /**
   * We do not supports default values. 
   * Overrides initFromParent(StringBuilder) making this a no-op.
   * @param text the string builder to add ejavascript code
   */
  @Override
  public void initFromParent(StringBuilder text) { }
  
  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }
  public int getMaxFileSize() {
    return maxFileSize;
  }
  public void setSize(int size) {
    this.size = size;
  }
  public int getSize() {
    return size;
  }

}
