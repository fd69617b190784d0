package Helper.XML.xforms;

import Helper.DateAccessor;
import Helper.HTMLUtils;

/**
 * Element that represents a data element holding a date and some time in a
 * form.
 * <p />
 * This element has other sub-elements that it uses to generate the ISO date/
 * time string.
 */
public class ISODateTimeElement
	extends HiddenElement
{
	/**
	 * The element with the date.
	 */
	private TextInputElement date;

	/**
	 * The element with some time.
	 */
	private TextInputElement time;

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
		ISODateTimeElement o = (ISODateTimeElement) other;
		result = (HTMLUtils.compare (o.getDate (), date) &&
				  HTMLUtils.compare (o.getTime (), time));
		return result;
	}

	public int hashCode ()
	{
		int hash = super.hashCode ();
		hash = 31 * hash + (null == date ? 0 : date.hashCode ());
		return 31 * hash + (null == time ? 0 : time.hashCode ());
	}

	public void copyInto (FormElement destination)
	{
		// Check input.
		if (! (destination instanceof ISODateTimeElement))
		{
			String msg = "Attribute destination must be an instance of " +
						 "ISODateTimeElement but is " +
						 destination.getClass ();
			throw new IllegalArgumentException (msg);
		}

		// Copy fields.
		ISODateTimeElement e = (ISODateTimeElement) destination;
		super.copyInto (destination);
		e.setDate (date);
		e.setTime (time);
	}

	/**
	 * See validateValue() in super-class.
	 * <p />
	 * This implementation ends up calling one of the functions
	 * getFormattedDateTime() or getFormattedDate().
	 * 
	 * @see Helper.XML.xforms.FormElement#validateValue(java.lang.StringBuilder)
	 */
	public void validateValue (StringBuilder text)
	{
		// Relax test if no date.
		if (null == date)
			return;

		// Check date is OK.
		text.append ("\t\tif (! validateDateIn (form.").append (date.getName ())
			.append (", '").append (date.title ()).append ("', '")
			.append (DateAccessor.getType (0)).append ("')) return false;")
			.append (GenesisForm.NLCHAR);

		// If no time then simply format date.
		if (null == time)
		{
			text.append ("\t\tform.").append (getName ()).append (".value = ");
			text.append ("getFormattedDate (form.").append (date.getName ());
		}
		else
		{
			// Check time is OK.
			text.append ("\t\tif (! validateTimeIn (form.").append (time.getName ())
				.append (", '").append (time.title ()).append ("', '")
				.append (DateAccessor.getType (1)).append ("')) return false;")
				.append (GenesisForm.NLCHAR);

			// Format date and time.
			text.append ("\t\tform.").append (getName ()).append (".value = ");
			text.append ("getFormattedDateTime (form.").append (date.getName ())
				.append (", form.").append (time.getName ());
		}

		// End function call.
		text.append (");").append (GenesisForm.NLCHAR);
	}

	/**
	 * Sets the element holding the date.
	 * 
	 * @param date
	 *            The date.
	 */
	public void setDate (TextInputElement date)
	{
		this.date = date;
	}

	/**
	 * Returns the element holding the date.
	 * 
	 * @return The date.
	 */
	public TextInputElement getDate ()
	{
		return date;
	}

	/**
	 * Sets the element holding the time.
	 * 
	 * @param time
	 *            The time.
	 */
	public void setTime (TextInputElement time)
	{
		this.time = time;
	}

	/**
	 * Returns the element holding the time.
	 * 
	 * @return The time.
	 */
	public TextInputElement getTime ()
	{
		return time;
	}
}
