package Helper.XML.xforms;

import Helper.HTMLUtils;

/**
 * Element used to generate input controls that select/edit relations between
 * two entries.
 * <p />
 * This element has no parent-child relationship.
 */
public class RelationElement
	extends FormElement
{
	/**
	 * The default title of the button.
	 */
	private static String defButtonTitle = "Select";

	/**
	 * The title of the button.
	 */
	private String buttonTitle = defButtonTitle;

	/**
	 * The height, in character rows, of the control displaying the relations.
	 * <p/>
	 * Default is 5 rows.
	 */
	private int height = 5;

	private boolean isSubject = true;

	/**
	 * Changes the default title of the button.
	 * 
	 * @param title
	 *            The default title of the button.
	 */
	public static void setDefaultButtonTitle (String title)
	{
		defButtonTitle = title;
	}

	public boolean equals (Object other)
	{
		// Trivial cases.
		if (this == other)
			return true;
		if (null == other)
			return false;

		// Check fields.
		boolean result = super.equals (other);
		if (! result)
			return false;
		RelationElement o = (RelationElement) other;
		result = (HTMLUtils.compare (o.getButtonTitle (), getButtonTitle ()) &&
				  height == o.getHeight () && isSubject () == o.isSubject ());
		return result;
	}

	public int hashCode ()
	{
		int hash = super.hashCode ();
		hash = 31 * hash + (null == getButtonTitle () ? 0 : getButtonTitle ()
				.hashCode ());
		hash = 31 * hash + height;
		return 31 * hash + (isSubject () ? 1 : 0);
	}

	public void copyInto (FormElement destination)
	{
		// Check input.
		if (! (destination instanceof RelationElement))
		{
			String msg = "Attribute destination must be an instance of " +
						 "RelationElement but is " + destination.getClass ();
			throw new IllegalArgumentException (msg);
		}

		// Copy fields.
		super.copyInto (destination);
		RelationElement e = (RelationElement) destination;
		e.setButtonTitle (getButtonTitle ());
		e.setHeight (height);
		e.setSubject (isSubject ());
	}

	/**
	 * See validateValue() in super-class.
	 * <p/>
	 * At this stage, the implementation selects every option of the control so
	 * that when submitted, the form includes all the displayed entries.
	 * <p />
	 * If the corresponding form field prevented null values, then flag is
	 * raised if no value is selected.
	 * 
	 * @see Helper.XML.xforms.FormElement#validateValue(java.lang.StringBuilder)
	 */
	public void validateValue (StringBuilder text)
	{
		String n = getName ();
		text.append (GenesisForm.NLCHAR)
		    .append ("\t\tfor (i = 0; i < form.").append (n).append (".options.length; i++)").append (GenesisForm.NLCHAR)
		    .append ("\t\t\tform.").append (n).append (".options[i].selected = true;").append (GenesisForm.NLCHAR);
		if (isNotEmpty ())
		{
			text.append ("\t\tif (form.").append (n).append (".selectedIndex == -1)").append (GenesisForm.NLCHAR)
				.append ("\t\t{").append (GenesisForm.NLCHAR)
				.append ("\t\t\talert (parent.format (STRING_Edit_mustNotBeNull, '").append (title ()).append ("'));").append (GenesisForm.NLCHAR)
				.append ("\t\t\tform.").append (n).append (".focus ();").append (GenesisForm.NLCHAR)
				.append ("\t\t\treturn false;").append (GenesisForm.NLCHAR)
				.append ("\t\t}").append (GenesisForm.NLCHAR);
		}
	}

	/**
	 * See displayField() in super-class.
	 * <p/>
	 * This implementation generates HTML code like the following to be
	 * included in the form page:
	 * <pre><code>
	 * &lt;tr&gt;
	 * &lt;td&gt;title&lt;/td&gt;
	 * &lt;td&gt;
	 * &lt;select size=&quot;5&quot; multiple=&quot;multiple&quot;&gt;
	 * &lt;option value=&quot;id&quot;&gt;(id) title&lt;/option&gt;
	 * &lt;/select&gt;
	 * &lt;input type=&quot;button&quot; value=&quot;Select&quot;
	 * onclick=&quot;javascript:showChooser(event,'paramName',true,false,getForm().name,true)&quot;/&gt;
	 * &lt;/td&gt;
	 * &lt;/tr&gt;
	 * </code></pre>
	 * 
	 * @see Helper.XML.xforms.FormElement#displayField(java.lang.StringBuilder)
	 */
	public void displayField (StringBuilder text)
	{
		// Add title cell.
		super.displayField (text);

		// Add select element.
		String n = getName ();
		text
			.append ("\t\t<td>").append (GenesisForm.NLCHAR)
				.append ("\t\t\t<select ").append (createCommonAttributes ()).append (" size=\"").append (height)
					.append ("\" multiple=\"multiple\" ")
					.append ("style=\"width: ").append (getCtrlWidth ()).append ("px;\">").append (GenesisForm.NLCHAR)
				.append ("\t\t\t\t").append ("[IS ").append ("FOREACH ").append (n).append (" IN formData.getAll(\"").append (n).append ("\")").append ("]")
				.append ("[IS ").append ("id=java.lang.Integer.parseInt(").append (n).append (")").append ("]")
				.append ("[IS ").append ("e=ISCore.Model.Entry.unique(id)").append ("]").append (GenesisForm.NLCHAR)
				.append ("\t\t\t\t<option value=\"").append ("[IS ").append ("e.id").append ("]").append ("\">")
					.append ("(").append ("[IS ").append ("e.id").append ("]").append (") ").append ("[IS ").append ("e.title()").append ("]").append ("</option>")
					.append ("[IS ").append ("/FOREACH").append ("]").append (GenesisForm.NLCHAR)
				.append ("\t\t\t</select>").append (GenesisForm.NLCHAR)
			.append ("\t\t\t<input type=\"button\" ")
				.append ("value=\"").append (getButtonTitle ()).append ("\" ")
				.append ("onclick=\"javascript:showChooser(event,");

		// Check if are dealing with an Id or a URI.
		String paramName = getParamName ();
		boolean isURI = false;
		try
		{
			text.append (Integer.valueOf (paramName));
		}
		catch (NumberFormatException ex)
		{
			text.append ('\'').append (paramName).append ('\'');
			isURI = true;
		}

		// Add javascript call to show relations 'chooser'.
		text
				.append (',').append (height > 1).append (',').append (! isSubject ())
				.append (",getForm().").append (n);
		
		// If need to, add boolean used to indicate if parameter is a URI.
		if (isURI)
			text.append (",true");
		text
				.append (")\"/>").append (GenesisForm.NLCHAR)
			.append ("\t\t</td>").append (GenesisForm.NLCHAR)
			.append ("\t</tr>").append (GenesisForm.NLCHAR);
	}

	/**
	 * See ejavaVarFromParameters() in super-class.
	 * <p/>
	 * This implementation does nothing.
	 * 
	 * @see Helper.XML.xforms.FormElement#ejavaVarFromParameters(java.lang.StringBuilder)
	 */
	public void ejavaVarFromParameters (StringBuilder text)
	{
		// Nothing to do.
	}

	/**
	 * See storeInParent() in super-class.
	 * <p />
	 * This implementation does nothing.
	 * 
	 * @see Helper.XML.xforms.FormElement#storeInParent(java.lang.StringBuilder)
	 */
	public void storeInParent (StringBuilder text)
	{
		// Nothing to do.
	}

	/**
	 * See initFromParent() in super-class.
	 * <p />
	 * This implementation does nothing.
	 * 
	 * @see Helper.XML.xforms.FormElement#initFromParent(java.lang.StringBuilder)
	 */
	public void initFromParent (StringBuilder text)
	{
		// Nothing to do.
	}

	/**
	 * Sets the title of the button.
	 * 
	 * @param buttonTitle
	 *            The title of the button.
	 */
	public void setButtonTitle (String buttonTitle)
	{
		this.buttonTitle = buttonTitle;
	}

	/**
	 * Returns the title of the button.
	 * 
	 * @return The title of the button.
	 */
	public String getButtonTitle ()
	{
		return buttonTitle;
	}

	/**
	 * Sets the height in character rows of the control displaying the relations.
	 * 
	 * @param height
	 *            The height.
	 */
	public void setHeight (int height)
	{
		this.height = height;
	}

	/**
	 * Returns the height in character rows of the control displaying the
	 * relations.
	 * 
	 * @return The height.
	 */
	public int getHeight ()
	{
		return height;
	}

	/**
	 * Changes the indicator that tells whether the relation is a subject
	 * relation or an object relation.
	 * 
	 * @param isSubject
	 *            The indicator.
	 */
	public void setSubject (boolean isSubject)
	{
		this.isSubject = isSubject;
	}

	/**
	 * Indicator that tells whether the relation is a subject relation or an
	 * object relation.
	 * 
	 * @return The indicator.
	 */
	public boolean isSubject ()
	{
		return isSubject;
	}
}
