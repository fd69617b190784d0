package Helper.XML.xforms;

/**
 * An application specific input field with adjusted ejava code for a
 * checkbox used for file upload purposes.
 * <br>
 * Its XML representation is something like  
 * <pre>
 *   &lt;element name="keepContentFiles" 
 *            title="Bisherige Inhalte beibehalten" type="boolean" special="true"
 *            ...&gt;
 *       &lt;defaultValue value="yes"/&gt;
 *   &lt;/element&gt;
 * </pre> 
 */
public class FileUploadCheckElement extends FormElement {
  
  private boolean onExistingOnly  = false;
  private boolean totalWidth      = false;
  private CheckMode checkMode   = CheckMode.CHECK_ALWAYS;
  
  /**
   * Construct an checkbox for file upload form
   * @param layout if <tt>true</tt> init names for layout files else
   *   for content files. 
   */
  public FileUploadCheckElement(boolean layout) {
    setName(layout? "keepLayoutFiles" : "keepContentFiles");
    setSpecial(true);
  }
  
  /**
   * Return if two <tt>FileUploadCheckElement</tt> objects are equal
   * checking all values; if other is not 
   * an instance of <tt>FileUploadCheckElement</tt> return false
   * @param other the other <tt>FileUploadCheckElement</tt> object
   * @return true or false
   */
  @Override
  public boolean equals (Object other) {
    if (this == other)
        return true;
    if (other == null)
        return false;
    if (! super.equals(other))
        return false;
    FileUploadCheckElement o = (FileUploadCheckElement) other;
    return     o.isOnExistingOnly()   == isOnExistingOnly()
            && o.isTotalWidth()       == isTotalWidth()
            && o.getCheckMode()       == getCheckMode();
  }

  /**
   * Returns the hash code computed from the special elements of this object. 
   * @return the hash code
   */
  @Override
  public int hashCode() {
    int hash = super.hashCode();
    hash = 31 * hash + (isOnExistingOnly() ? 1 : 0);
    hash = 31 * hash + (isTotalWidth() ? 1 : 0);
    hash = 31 * hash + (getCheckMode() == null? 0 : getCheckMode().hashCode());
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
    if (! (destination instanceof FileUploadCheckElement)) {
      throw new IllegalArgumentException("Attribute destination must be an instance "
                                        +"of FileUploadCheckElement but is " 
                                        + destination.getClass());
    }
    FileUploadCheckElement e = (FileUploadCheckElement) destination;
    super.copyInto(destination);
    e.setOnExistingOnly(isOnExistingOnly());
    e.setTotalWidth(isTotalWidth());
    e.setCheckMode(getCheckMode());
  }

  /**
   * We do not prompt or test anythink. 
   * Overrides validateValue(StringBuilder) making this a no-op.
   * @param text the string builder to add ejavascript code
   */
  @Override
  public void validateValue(StringBuilder text) {}

  /**
   * Adds the HTML code for a field to the script builder.
   * @param text the string builder to add the record to
   */
  @Override
  public void displayField(StringBuilder text) {
    if (isOnExistingOnly()) {
      text.append(EJAVA_TAG_START + "IF formData" + EJAVA_TAG_END).append(GenesisForm.NLCHAR);
    }
    text.append("\t<tr>").append(GenesisForm.NLCHAR);;
    if (isTotalWidth()) {
      text.append("\t\t<td colspan=\"2\">").append(GenesisForm.NLCHAR)
          .append (inputFields())
          .append("\t\t</td>").append(GenesisForm.NLCHAR)
          .append("\t</tr>").append(GenesisForm.NLCHAR);
    }
    else {
      text.append("\t\t<td></td>").append(GenesisForm.NLCHAR)
          .append("\t\t<td>").append(GenesisForm.NLCHAR)
          .append (inputFields())
          .append("\t\t</td>").append(GenesisForm.NLCHAR)
          .append("\t</tr>").append(GenesisForm.NLCHAR);
    }

    if (isOnExistingOnly()) {
      text.append("\t").append(EJAVA_TAG_START + "/IF" + EJAVA_TAG_END).append(GenesisForm.NLCHAR);
    }
  }

  /**
   * Overrides initFromParent(StringBuilder) making this a no-op.
   * @param text the string builder to add ejavascript code
   */
  @Override
  public void initFromParent(StringBuilder text) { }

  /**
  * Creats the HTML code for a part of the field.
  * @return string containing the HTML code
  */
  private String inputFieldStr() {
    return    "<input type=\"checkbox\" "
            + createCommonAttributes()
            + (getCheckMode() == CheckMode.CHECK_NEVER? "" : " checked=\"checked\"")
            + "/>";
  }
  
  /**
   * Creats the HTML code for the field.
   * @return string containing the HTML code
   */
  private String inputFields() {
    return    "\t\t\t" + inputFieldStr()
            + "&nbsp;&nbsp;" + createLabelTag(getName(), getTitle())
            + GenesisForm.NLCHAR;
  }

  public void setOnExistingOnly(boolean onExistingOnly) {
    this.onExistingOnly = onExistingOnly;
  }
  public boolean isOnExistingOnly() {
    return onExistingOnly;
  }
  public void setTotalWidth(boolean totalWidth) {
    this.totalWidth = totalWidth;
  }
  public boolean isTotalWidth() {
    return totalWidth;
  }
  public void setCheckMode(CheckMode checkMode) {
    this.checkMode = checkMode;
  }
  public CheckMode getCheckMode() {
    return checkMode;
  }
}
