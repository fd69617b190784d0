package Helper.XML.xforms;

/**
 * Element used to output static text in a form.
 * <p />
 * The element can create blank spaces by outputing html 'br' elements.
 */
public class PlainTextElement
	extends FormElement
{
	/**
	 * Flag used to indicate that the text spans the entire width of the page.
	 * <p />
	 * The default is true.
	 */
	private boolean totalWidth = true;

	/**
	 * Flag used to indicate that the element has an empty line before it.
	 * <p />
	 * The default is true.
	 */
	private boolean brBefore = true;

	/**
	 * Flag used to indicate that the element has an empty line after it.
	 * <p />
	 * The default is true.
	 */
	private boolean brAfter = true;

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
		PlainTextElement o = (PlainTextElement) other;
		result = (o.isTotalWidth () == isTotalWidth () &&
				  o.isBrBefore () == isBrBefore () &&
				  o.isBrAfter () == isBrAfter ());
		return result;
	}

	public int hashCode ()
	{
		int hash = super.hashCode ();
		hash = 31 * hash + (isTotalWidth () ? 1 : 0);
		hash = 31 * hash + (isBrBefore () ? 1 : 0);
		return 31 * hash + (isBrAfter () ? 1 : 0);
	}

	public void copyInto (FormElement destination)
	{
		// Check argument.
		if (! (destination instanceof PlainTextElement))
		{
			String msg = "Attribute destination must be an instance of " +
						 "PlainTextElement but is " + destination.getClass ();
			throw new IllegalArgumentException (msg);
		}

		// Copy fields.
		super.copyInto (destination);
		PlainTextElement e = (PlainTextElement) destination;
		e.setTotalWidth (isTotalWidth ());
		e.setBrBefore (isBrBefore ());
		e.setBrAfter (isBrAfter ());
	}

	/**
	 * See ejavaVarFromParameters() in super-class.
	 * <p />
	 * This implementation does nothing.
	 * 
	 * @see Helper.XML.xforms.FormElement#ejavaVarFromParameters(java.lang.StringBuilder)
	 */
	public void ejavaVarFromParameters (StringBuilder text)
	{
		// Nothing to do.
	}

	/**
	 * See validateValue() in super-class.
	 * <p/>
	 * This implementation does nothing.
	 * 
	 * @see Helper.XML.xforms.FormElement#validateValue(java.lang.StringBuilder)
	 */
	public void validateValue (StringBuilder text)
	{
		// Nothing to do.
	}

	/**
	 * See displayField() in super-class.
	 * 
	 * @see Helper.XML.xforms.FormElement#displayField(java.lang.StringBuilder)
	 */
	public void displayField (StringBuilder text)
	{
		text.append ("\t<tr>").append (GenesisForm.NLCHAR);
		if (isTotalWidth ())
			text.append ("\t<td  colspan = \"2\">");
		else
			text.append ("\t<td>&nbsp;</td>").append (GenesisForm.NLCHAR).append ("\t<td>");
		if (isBrBefore ())
			text.append ("&nbsp;<br/>").append (GenesisForm.NLCHAR);
		text.append (getTitle ());
		if (isBrAfter ())
			text.append ("\t<br/>&nbsp;</td>").append (GenesisForm.NLCHAR);
		else
			text.append ("\t</td>").append (GenesisForm.NLCHAR);
		text.append ("\t</tr>").append (GenesisForm.NLCHAR);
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
	 * Sets the flag indicating whether the text spans the entire width of the
	 * page or not.
	 * 
	 * @param totalWidth
	 *            The flag.
	 */
	public void setTotalWidth (boolean totalWidth)
	{
		this.totalWidth = totalWidth;
	}

	/**
	 * Returns the flag indicating whether the text spans the entire width of the
	 * page or not.
	 * 
	 * @return The flag.
	 */
	public boolean isTotalWidth ()
	{
		return totalWidth;
	}

	/**
	 * Sets the flag indicating whether the element has an empty line before it
	 * or not.
	 * 
	 * @param brBefore
	 *            The flag.
	 */
	public void setBrBefore (boolean brBefore)
	{
		this.brBefore = brBefore;
	}

	/**
	 * Returns the flag indicating whether the element has an empty line before
	 * it or not.
	 * 
	 * @return The flag.
	 */
	public boolean isBrBefore ()
	{
		return brBefore;
	}

	/**
	 * Sets the flag indicating whether the element has an empty line after it
	 * or not.
	 * 
	 * @param brAfter
	 *            The flag.
	 */
	public void setBrAfter (boolean brAfter)
	{
		this.brAfter = brAfter;
	}

	/**
	 * Returns the flag indicating whether the element has an empty line after
	 * it or not.
	 * 
	 * @return The flag.
	 */
	public boolean isBrAfter ()
	{
		return brAfter;
	}
}
