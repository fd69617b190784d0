/*
 * Generates the HTML and client-side script for a choice field, rendered either as a select list
 * or, when the button flag is set, as a group of radio buttons or checkboxes. The options come
 * from a fixed Option array when one is set. Otherwise they come from a FOREACH template directive
 * over the collection expression, with value and text taken through the value and title attribute
 * expressions. displayField writes the field row and validateValue adds a check that something is
 * chosen. initFromFormData and initFromParent write script that preselects options from submitted
 * form data or from values held on the parent's formpar object. equals, hashCode and copyInto all
 * work over the same set of rendering settings.
 */
package Helper.XML.xforms;

import Helper.HTMLUtils;

import java.util.Arrays;

public class SelectElement extends FormElement {
	private boolean multiple = false;
	private boolean isButton = false;
	/**
	 * A single-row list by default; when false, maxHeight becomes the size attribute of the
	 * select.
	 */
	private boolean dropDown = true;
	private int maxHeight = 1;
	/**
	 * When set, a blank option with an empty value is written before all others and marked
	 * selected.
	 */
	private boolean emptyOption;
	/**
	 * A non-null array makes the field static; null switches rendering to the loop over the
	 * collection expression.
	 */
	private Option[] options;
	private String buttonTitle;
	private boolean isSubject;
	/**
	 * Template expression iterated to build the options when options is null; the value and title
	 * attributes are appended to the loop variable.
	 */
	private String collection = "subject.children()";
	private String valueAttribute = "value()";
	private String titleAttribute = "title()";
	/**
	 * Only affects button rendering: the radio or checkbox group then spans both table columns and
	 * no row label is written.
	 */
	private boolean totalWidth = false;

	/**
	 * Starts static with one placeholder option, so a dynamic field needs setOptions called with
	 * null.
	 */
	public SelectElement() {
		options = new Option[1];
		options[0] = new Option("text", "value");
	}

	public boolean isStatic() {
		return (options != null);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (!super.equals(other)) return false;
		final SelectElement o = (SelectElement)other;
		// Options are compared element by element through Arrays.equals, so two fields holding
		// distinct but equal Option arrays are equal.
		return (o.isMultiple() == isMultiple() && o.isButton() == isButton()
				&& o.isDropDown() == isDropDown() && o.getMaxHeight() == getMaxHeight()
				&& o.isEmptyOption () == isEmptyOption()
				&& HTMLUtils.compare(o.getCollection(), getCollection())
				&& HTMLUtils.compare(o.getValueAttribute(), getValueAttribute())
				&& HTMLUtils.compare(o.getTitleAttribute(), getTitleAttribute())
				&& o.isTotalWidth() == isTotalWidth() && Arrays.equals(options, o.getOptions()));
	}

	@Override
	public int hashCode() {
		int hash = super.hashCode();
		hash = 31 * hash + (isMultiple() ? 1 : 0);
		hash = 31 * hash + (isButton() ? 1 : 0);
		hash = 31 * hash + (isDropDown() ? 1 : 0);
		hash = 31 * hash + getMaxHeight();
		hash = 31 * hash + (isEmptyOption() ? 1 : 0);
		hash = 31 * hash + (getCollection() == null ? 0 : getCollection().hashCode());
		hash = 31 * hash + (getValueAttribute() == null ? 0 : getValueAttribute().hashCode());
		hash = 31 * hash + (getTitleAttribute() == null ? 0 : getTitleAttribute().hashCode());
		hash = 31 * hash + (isTotalWidth() ? 1 : 0);
		// Arrays.hashCode matches the element-wise comparison used in equals.
		hash = 31 * hash + (options == null ? 0 : Arrays.hashCode(options));
		return hash;
	}

	@Override
	public void copyInto(FormElement destination) {
		// Only a SelectElement destination can take these settings; any other type is rejected
		// before anything is copied.
		if (!(destination instanceof SelectElement)) {
			throw new IllegalArgumentException("Attribute destination must be an instance of SelectElement but is " + destination.getClass());
		}
		final SelectElement e = (SelectElement)destination;
		super.copyInto(destination);
		e.setMultiple(isMultiple());
		e.setButton(isButton());
		e.setDropDown(isDropDown());
		e.setMaxHeight(getMaxHeight());
		e.setEmptyOption(isEmptyOption());
		e.setCollection(getCollection());
		e.setTitleAttribute(getTitleAttribute());
		e.setValueAttribute(getValueAttribute());
		e.setTotalWidth(isTotalWidth());
		if (options == null) e.setOptions((Option[])null);
		else {
			// Each Option is cloned into a fresh array, so the destination and the source do not
			// share Option objects.
			Option[] opts = new Option[options.length];
			try {
				for (int i = 0; i < options.length; i++) {
					opts[i] = (Option)options[i].clone();
				}
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
			e.setOptions(opts);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		final SelectElement o = (SelectElement)super.clone();
		// The array is cloned, and cloned again by setOptions, so the copy has its own array; the
		// Option objects inside stay shared because an array clone is shallow.
		if (options != null) o.setOptions((Option[])options.clone());
		return o;
	}

	@Override
	public void validateValue(final StringBuilder text) {
		// Writes a script check that fails the form when no option is selected (selectedIndex -1),
		// alerting with the field title and moving focus to the field.
		if (isNotEmpty()) {
			text.append("\t\tif (form.").append(getName()).append(
					".selectedIndex == -1)").append(GenesisForm.NLCHAR)
					.append("\t\t{").append(GenesisForm.NLCHAR).append(
					"\t\t\talert (parent.format (STRING_Edit_mustNotBeNull, ").append('\'').append(
					title()).append(
					"'));").append(GenesisForm.NLCHAR).append("\t\t\tform.").append(getName()).append(
					".focus ();").append(GenesisForm.NLCHAR).append(
					"\t\t\treturn false;").append(GenesisForm.NLCHAR).append("\t\t}").append(GenesisForm.NLCHAR);
		}
	}

	@Override
	public void displayField(final StringBuilder text) {
		// Button mode renders radio buttons or checkboxes through inputFields instead of a select
		// element.
		if (isButton()) {
			if (isTotalWidth()) {
				text.append("\t<tr>").append(GenesisForm.NLCHAR)
						.append("\t\t<td  colspan=\"2\">").append(GenesisForm.NLCHAR)
						.append(inputFields())
						.append("\t\t</td>").append(GenesisForm.NLCHAR)
						.append("\t</tr>").append(GenesisForm.NLCHAR);
			} else {
				// The row label comes from createRowLabel here; this branch only appends the input
				// cell and closes the row.
				text.append(createRowLabel());
				text.append("\t\t<td>").append(GenesisForm.NLCHAR)
						.append(inputFields())
						.append("\t\t</td>").append(GenesisForm.NLCHAR)
						.append("\t</tr>").append(GenesisForm.NLCHAR);
			}
		} else {
			// The markup appended after this call ends with closing td and tr tags, so this call
			// is relied on to start the row.
			super.displayField(text);
			// Example: dropDown false and maxHeight 5 give size="5"; with dropDown true the height
			// is ignored and size is 1.
			final String s = (isDropDown() ? "1" : Integer.toString(getMaxHeight()));
			text.append("\t\t<td>").append(GenesisForm.NLCHAR)
					.append("\t\t\t<select ").append(createCommonAttributes()).append(" size=\"").append(
					s).append("\" ");
			if (isMultiple()) text.append("multiple=\"multiple\" ");
			text.append("style=\"width: ").append(getCtrlWidth()).append("px;\">");
			if (isEmptyOption()) {
				text.append(GenesisForm.NLCHAR).append("\t\t\t\t<option value=\"\" selected=\"selected\"></option>");
			}
			if (isStatic()) {
				for (Option option : options) {
					text.append(GenesisForm.NLCHAR).append("\t\t\t\t<option value=\"").append(
							option.getValue()).append("\">").append(option.getText()).append(
							"</option>");
				}
			} else {
				// Example: a field named color with the default attributes writes a FOREACH
				// colorIter over subject.children(), with option value [IS colorIter.value()] and
				// text [IS colorIter.title()]; an attribute for which noEmptyString gives null
				// falls back to the bare colorIter.
				text.append("[IS ").append("FOREACH ").append(getName()).append(
						"Iter IN ").append(getCollection()).append("]").append(
						GenesisForm.NLCHAR).append("\t\t\t\t<option value=\"").append(
						"[IS ").append(HTMLUtils.noEmptyString(getValueAttribute()) == null ? getName() + "Iter" : (getName() + "Iter." + getValueAttribute())).append("]").append(
						"\">").append("[IS ").append(
						HTMLUtils.noEmptyString(getTitleAttribute()) == null ? getName() + "Iter" : (getName() + "Iter." + getTitleAttribute())).append("]").append(
						"</option>").append("[IS ").append("/FOREACH").append(
						"]");
			}
			text.append(GenesisForm.NLCHAR).append("\t\t\t").append("</select>").append(GenesisForm.NLCHAR).append("\t\t").append("</td>").append(
					GenesisForm.NLCHAR).append("\t").append("</tr>").append(GenesisForm.NLCHAR);
		}
	}

	@Override
	public void initFromFormData(StringBuilder text) {
		// Button groups preselect through the checked directives written by inputFieldStr, so no
		// script is written for them.
		if (isButton()) return;
		final String n = getName();
		String attr = n;
		// For a field named destination, the value used when formData is absent is the expression
		// formData.destination().id instead of the field name.
		if ("destination".equals(n)) attr = "formData.destination().id";
		// Builds the script array sels: with form data it lists the quoted values submitted for
		// this field, otherwise it holds the single quoted value of attr.
		text.append("\t").append("sels = [ ").append("[IS ").append("IF formData").append("]").append("[IS ").append("FOREACH val IN formData.getAll(\"").append(n).append("\")").append("]").append("\"").append("[IS ").append("val").append("]").append("\"").append("[IS ").append("IF !#val.equals(1))").append("]").append(", ").append("[IS ").append("/IF").append(
				"]").append("[IS ").append("/FOREACH").append("]").append("[IS ").append("ELSE").append("]").append('"').append("[IS ").append(attr).append("]").append('"').append("[IS ").append("/IF").append("]").append(
				" ];").append(
				GenesisForm.NLCHAR);
		// Every option whose value equals any entry in sels is marked selected, which covers
		// multiple selections as well as single ones.
		text.append("\t").append("for (var i = 0; i < form.").append(n).append(".length; i++)").append(GenesisForm.NLCHAR)
				.append("\t").append("{").append(GenesisForm.NLCHAR);
		text.append("\t\t").append("for (var j = 0; j < sels.length; j++)").append(GenesisForm.NLCHAR);
		text.append("\t\t\t").append("if (form.").append(n).append(".options[i].value == sels[j])").append(GenesisForm.NLCHAR);
		text.append("\t\t\t\t").append("form.").append(n).append(".options[i].selected = true;").append(GenesisForm.NLCHAR);
		text.append("\t").append("}").append(GenesisForm.NLCHAR);
	}

	@Override
	public void initFromParent(StringBuilder text) {
		if (isButton()) return;
		// Multiple selects are skipped because the script below sets a single selectedIndex.
		if (isMultiple()) return;
		final String n = getName();
		// Resets the selection to the first option. Then, when the parent's formpar entry for the
		// current subject id holds a value for this field, the selection moves to the option with
		// that value; with no match the first option stays selected.
		text.append("\t\t").append("form.").append(n).append(".selectedIndex = 0;").append(GenesisForm.NLCHAR)
				.append("\t\t").append("if (parent.formpar").append("[IS subject.id]").append(".").append(n).append(")").append(GenesisForm.NLCHAR)
				.append("\t\t").append("{").append(GenesisForm.NLCHAR).append("\t\t\t").append("for (i=0; i<form.").append(n).append(".length; i++)").append(GenesisForm.NLCHAR)
				.append("\t\t\t").append("{").append(GenesisForm.NLCHAR)
				.append("\t\t\t\t").append("if (form.").append(n).append(".options[i].value == parent.formpar").append("[IS subject.id]").append(".").append(n).append(")").append(GenesisForm.NLCHAR)
				.append("\t\t\t\t\t").append("form.").append(n).append(".selectedIndex = i;").append(GenesisForm.NLCHAR)
				.append("\t\t\t").append("}").append(GenesisForm.NLCHAR)
				.append("\t\t").append("}").append(GenesisForm.NLCHAR);
	}

	/**
	 * Builds one static radio button or checkbox; index is the 1-based option position, passed on
	 * only when there is more than one option and -1 otherwise.
	 */
	private String inputFieldStr(String value, int index) {
		boolean check = false;
		String s = (isMultiple() ? "checkbox" : "radio");
		String pn = getParamName();
		// A parameter name longer than one character that does not start with = acts as a default
		// value. Example: param name red pre-checks the option whose value is red when there is no
		// form data.
		if (pn != null && pn.length() > 1 && !pn.startsWith("=")) {
			check = pn.equals(value);
		}
		StringBuilder ret = new StringBuilder();
		ret.append("<input type=\"").append(s).append("\" ")
				.append(createCommonAttributes(options != null && options.length > 1 ? index : -1, -1))
				.append(" value=\"").append(value).append("\"")
				.append("[IS ").append("IF formData").append("]")
				.append("[IS ").append("IF formData.getAll(\"").append(getName()).append("\").contains(\"").append(value).append("\")").append("]").append(" checked=\"checked\"")
				.append("[IS ").append("/IF").append("]");
		// Without check the ELSE branch is left out, so the option starts unchecked when there is
		// no form data.
		if (check) ret.append("[IS ").append("ELSE").append("]").append(" checked=\"checked\"");
		ret.append("[IS ").append("/IF").append("]").append("/>");
		return ret.toString();
	}

	/**
	 * Dynamic variant: value is a template expression written into the value attribute, while
	 * valueParam is the bare expression used inside the contains and equals tests.
	 */
	private String inputFieldStr(String value, String valueParam) {
		String s = (isMultiple() ? "checkbox" : "radio");
		// Checkbox groups ignore the parameter name, so their default comparison value is always
		// the empty string.
		String c = (isMultiple() == true ? null : getParamName());
		// a plain default is the value itself, as in the static form
		if (c == null || c.length() <= 1 || c.startsWith("=")) c = "";
		return "<input type=\"" + s + "\" " + createCommonAttributes() +
				" value=\"" + value + "\"" +
				"[IS " + "IF formData" + "]" +
				"[IS " + "IF formData.getAll(\"" + getName() + "\").contains(" + valueParam + ")" + "]" + " checked=\"checked\"" +
				"[IS " + "/IF" + "]" +
				"[IS " + "ELSE" + "]" +
				"[IS " + "IF " + valueParam + ".equals(\"" + c + "\")" + "]" + " checked=\"checked\"" +
				"[IS " + "/IF" + "]" +
				"[IS " + "/IF" + "]" +
				"/>";
	}

	private String inputFields() {
		StringBuilder line = new StringBuilder();
		if (isStatic()) {
			for (int i = 0; i < options.length; i++) {
				Option option = options[i];
				String label = getName();
				// Labels are numbered from 1 only when there are several options: a field named
				// size with three options gives size1, size2 and size3, while a single option
				// keeps the bare name.
				if (options.length > 1) {
					label += (i + 1);
				}
				line.append("\t\t\t").append(inputFieldStr(option.getValue(), i + 1)).append("&nbsp;&nbsp;")
						.append(createLabelTag(label, option.getText()));
				// Line breaks go between options, not after the last one.
				if (i != options.length - 1) {
					line.append("<br>");
				}
				line.append(GenesisForm.NLCHAR);
			}
		} else {
			String st = "[IS " + "o";
			String sv = "[IS " + "o";
			String sp = "o";
			String ta = getTitleAttribute();
			// Without a title attribute all three expressions use the bare loop variable o; with
			// one, a missing value attribute falls back to the title attribute. Example: title()
			// and value() give text [IS o.title()], value [IS o.value()] and test expression
			// o.value().
			if (ta != null && ta.length() > 0) {
				st += "." + ta;
				String va = getValueAttribute();
				if (va != null && va.length() > 0) sv += "." + va;
				else sv += "." + ta;
				if (va != null && va.length() > 0) sp += "." + va;
				else sp += "." + ta;
			}
			st += "]";
			sv += "]";
			line.append("\t\t\t\t").append("[IS ").append("FOREACH o IN ").append(getCollection()).append("]").append(GenesisForm.NLCHAR);
			line.append("\t\t\t").append(inputFieldStr(sv, sp)).append("&nbsp;&nbsp;").append(st).append("<br>").append(GenesisForm.NLCHAR);
			line.append("\t\t\t\t").append("[IS ").append("/FOREACH]").append(GenesisForm.NLCHAR);
		}
		return line.toString();
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}

	public boolean isButton() {
		return isButton;
	}

	public void setDropDown(boolean dropDown) {
		this.dropDown = dropDown;
	}

	public boolean isDropDown() {
		return dropDown;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setEmptyOption(boolean emptyOption) {
		this.emptyOption = emptyOption;
	}

	public boolean isEmptyOption() {
		return emptyOption;
	}

	/**
	 * Stores a copy of the array, not of the Option objects; passing null makes the field render
	 * from the collection expression.
	 */
	public void setOptions(Option... options) {
		this.options = (options != null ? options.clone() : null);
	}

	/**
	 * Returns a copy, so callers cannot replace entries in the stored array.
	 */
	public Option[] getOptions() {
		return (options == null ? null : (Option[])options.clone());
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public void setSubject(boolean isSubject) {
		this.isSubject = isSubject;
	}

	public boolean isSubject() {
		return isSubject;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getCollection() {
		return collection;
	}

	public void setValueAttribute(String valueAttribute) {
		this.valueAttribute = valueAttribute;
	}

	public String getValueAttribute() {
		return valueAttribute;
	}

	public void setTitleAttribute(String titleAttribute) {
		this.titleAttribute = titleAttribute;
	}

	public String getTitleAttribute() {
		return titleAttribute;
	}

	public void setTotalWidth(boolean totalWidth) {
		this.totalWidth = totalWidth;
	}

	public boolean isTotalWidth() {
		return totalWidth;
	}
}
