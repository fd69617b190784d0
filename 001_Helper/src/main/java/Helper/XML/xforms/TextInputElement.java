/*
 * Generates a text field for a form: a single-line text or password input when rows is 1,
 * otherwise a textarea, with its value filled from a template expression over the field name.
 * validateValue adds script checks for non-blank input and a maximum length. It also adds a date
 * or time format check when the regular expression maps to a Pattern flagged as date or time. The
 * XML Schema base type selects a keypress filter for whole or decimal numbers. Multi-line values
 * are stored into the parent's formpar object by their own template assignment, and single-line
 * values through the superclass.
 */
package Helper.XML.xforms;

import Helper.DateAccessor;
import Helper.HTMLUtils;
import Helper.XML.Schema.Pattern;

import java.util.HashSet;
import java.util.Set;

public class TextInputElement extends FormElement {
	private boolean isSecret = false;
	private String regExp;
	/**
	 * Maximum length; a value of 0 or less writes no maxlength attribute and no length check.
	 */
	private int max = 0;
	private int cols = 50;
	/**
	 * A value of 1 renders an input element; any other value renders a textarea with this many
	 * rows.
	 */
	private int rows = 1;
	/**
	 * xsd:long and xsd:double add a keypress filter in addNumberCheck; any other type adds none.
	 */
	private String xmlSchemaBaseType = "xsd:string";
	private HashSet<String> isoDateElements = new HashSet<String>();
	private HashSet<String> isoTimeElements = new HashSet<String>();

	/**
	 * Both date and time flags come from the Pattern that Pattern.getPatternFor gives for the
	 * regular expression; when there is no Pattern, the field is neither a date nor a time
	 * element.
	 */
	public boolean isDateElement() {
		Pattern pattern = pattern();
		return (pattern != null && pattern.isDate);
	}

	public boolean isTimeElement() {
		Pattern pattern = pattern();
		return (pattern != null && pattern.isTime);
	}

	public Pattern pattern() {
		return Pattern.getPatternFor(getRegExp());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (!super.equals(other)) return false;
		final TextInputElement o = (TextInputElement)other;
	return (o.isSecret() == isSecret()
			&& HTMLUtils.compare(o.getXmlSchemaBaseType(), getXmlSchemaBaseType()) && HTMLUtils.compare(o.getRegExp(), getRegExp())
				&& o.getMax() == getMax() && o.getCols() == getCols() && o.getRows() == getRows());
	}

	@Override
	public int hashCode() {
		int hash = super.hashCode();
		hash = 31 * hash + (isSecret() ? 1 : 0);
		hash = 31 * hash + (getRegExp() == null ? 0 : getRegExp().hashCode());
		hash = 31 * hash + (getXmlSchemaBaseType() == null ? 0 : getXmlSchemaBaseType().hashCode());
		hash = 31 * hash + getMax();
		hash = 31 * hash + getCols();
		hash = 31 * hash + getRows();
		return hash;
	}

	@Override
	public void copyInto(FormElement destination) {
		if (!(destination instanceof TextInputElement)) {
			throw new IllegalArgumentException("Attribute destination must be an instance of TextInputElement but is " + destination.getClass());
		}
		final TextInputElement te = (TextInputElement) destination;
		super.copyInto(destination);
		te.setSecret(isSecret());
		te.setRegExp(getRegExp());
		te.setXmlSchemaBaseType(getXmlSchemaBaseType());
		te.setMax(getMax());
		te.setCols(getCols());
		te.setRows(getRows());
		// The destination keeps its own set objects; they are emptied and refilled rather than
		// shared.
		te.isoDateElements.clear();
		te.isoDateElements.addAll(isoDateElements);
		te.isoTimeElements.clear();
		te.isoTimeElements.addAll(isoTimeElements);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		final TextInputElement o = (TextInputElement)super.clone();
		// The sets are replaced by copies so the clone and the original do not share them; the
		// setter copies once more.
		o.setIsoDateElements((HashSet<String>)isoDateElements.clone());
		o.setIsoTimeElements((HashSet<String>)isoTimeElements.clone());
		return o;
	}

	@Override
	public void validateValue(final StringBuilder text) {
		// Superclass checks are written first, then the checks below in order: non-blank, length,
		// then date or time format.
		super.validateValue(text);
		final String t = title();
		if (isNotEmpty()) {
			text.append("\t\tif (! notOnlySpaces (form.").append(getName()).append(", '").append(
					t).append("'))  return false;").append(GenesisForm.NLCHAR);
		}
		if (getMax() > 0) {
			text.append("\t\tif (! checkLengthOn (form.").append(getName()).append(", ").append('\'').append(
					t).append("', ").append(getMax()).append("))  return false;").append(GenesisForm.NLCHAR);
		}
		Pattern pattern = pattern();
		if (pattern != null) {
			// Time is tested before date, so a pattern flagged as both gets only the time check.
			if (pattern.isTime) {
				text.append("\t\tif (! validateTimeIn (form.").append(getName()).append(", ").append('\'').append(
						t).append("', ").append('\'').append(DateAccessor.getType(
						1)).append("'))  return false;").append(GenesisForm.NLCHAR);
			} else if (pattern.isDate) {
				text.append("\t\tif (! validateDateIn (form.").append(getName()).append(", ").append('\'').append(
						t).append("', ").append('\'').append(DateAccessor.getType(
						0)).append("'))  return false;").append(GenesisForm.NLCHAR);
			}
		}
	}

	@Override
	public void displayField(final StringBuilder text) {
		super.displayField(text);
		text.append("\t\t<td>").append(GenesisForm.NLCHAR).append("\t\t\t");
		// Example: rows 1 with secret set writes type password; rows 3 writes a textarea with
		// rows="3" and the same width style.
		final int r = getRows(), ctrlWidth = getCtrlWidth();
		if (r == 1) {
			text.append("<input type=\"");
			text.append(isSecret() ? "password" : "text");
			text.append("\" class=\"field\" ");
			text.append(createCommonAttributes());
			text.append(" value=\"");
			// The value is the field's template variable passed through utils.htmlQuote, so it is
			// filled in when the template is evaluated.
			text.append("[IS ").append("utils.htmlQuote(").append(getName()).append(")").append("]");
			text.append("\" size=\"").append(getCols()).append('"');
			final int m = getMax();
			if (m > 0) {
				text.append(" maxlength=\"").append(m).append('"');
			}
			text.append(" style=\"width: ").append(ctrlWidth).append("px;\"");
			// Called before the tag is closed, so the onkeypress attribute lands inside it.
			addNumberCheck(text);
			text.append("/>");
		} else {
			text.append("<textarea ").append(createCommonAttributes()).append(" wrap=\"virtual\" cols=\"");
			text.append(getCols()).append("\" rows=\"").append(r).append("\" style=\"width: ").append(
					ctrlWidth).append("px;\"");
			addNumberCheck(text);
			text.append(">");
			text.append("[IS ").append("utils.htmlQuote(").append(getName()).append(")").append("]");
			text.append("</textarea>");
		}
		text.append(GenesisForm.NLCHAR).append("\t\t").append("</td>").append(GenesisForm.NLCHAR).append("\t").append("</tr>").append(
				GenesisForm.NLCHAR);
	}

	protected void addNumberCheck(StringBuilder text) {
		if ("xsd:long".equals(getXmlSchemaBaseType())) {
			text.append(" onkeypress=\"return limitToNumbers(event,this)\"");
		} else if ("xsd:double".equals(getXmlSchemaBaseType())) {
			text.append(" onkeypress=\"return limitToFloatNumbers(event,this)\"");
		}
	}

	@Override
	public void storeInParent(StringBuilder text) {
		// Single-line fields need no line-break handling, so the superclass writes them.
		if (getRows() == 1) {
			super.storeInParent(text);
			return;
		}
		final String n = getName();
		// The assignment is written only when the field has a value (IF n); utils.replaceReturnsBy
		// is given a backslash-n sequence as replacement, so the value can sit inside a
		// double-quoted script string.
		text.append("\t\t\t").append("[IS ").append("IF ").append(n).append("]").append("parent.formpar").append("[IS ").append(
				"subject.id").append("]").append(".").append(n).append(" = ").append('"').append("[IS ").append(
				"utils.replaceReturnsBy(").append(n).append(",\"\\n\")").append("]").append('"').append(";").append(
				"[IS ").append("/IF").append("]");
	}

	public void addISODateElement(String isoDateElementName) {
		isoDateElements.add(isoDateElementName);
	}

	public void removeISODateElement(String isoDateElementName) {
		isoDateElements.remove(isoDateElementName);
	}

	public void addISOTimeElement(String isoTimeElementName) {
		isoTimeElements.add(isoTimeElementName);
	}

	public void removeISOTimeElement(String isoTimeElementName) {
		isoTimeElements.remove(isoTimeElementName);
	}

	public void setSecret(boolean isSecret) {
		this.isSecret = isSecret;
	}

	public boolean isSecret() {
		return isSecret;
	}

	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}

	public String getRegExp() {
		return regExp;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMax() {
		return max;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int getCols() {
		return cols;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getRows() {
		return rows;
	}

	public void setXmlSchemaBaseType(String xmlSchemaBaseType) {
		this.xmlSchemaBaseType = xmlSchemaBaseType;
	}

	public String getXmlSchemaBaseType() {
		return xmlSchemaBaseType;
	}

	/**
	 * Stores a copy of the given set; null leaves the field null.
	 */
	public void setIsoDateElements(Set<String> isoDateElements) {
		this.isoDateElements = (isoDateElements == null ? null
				: new HashSet<String>(isoDateElements));
	}

	/**
	 * Returns a copy, so changes to it do not affect this element.
	 */
	public HashSet<String> getIsoDateElements() {
		return (isoDateElements == null ? null
				: new HashSet<String>(isoDateElements));
	}

	public void setIsoTimeElements(Set<String> isoTimeElements) {
		this.isoTimeElements = (isoTimeElements == null ? null
				: new HashSet<String>(isoTimeElements));
	}

	public HashSet<String> getIsoTimeElements() {
		return (isoTimeElements == null ? null
				: new HashSet<String>(isoTimeElements));
	}
}
