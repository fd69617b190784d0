/*
 * Renders a form's submit button as a right-aligned table row spanning both columns, labelled with
 * the element's title.
 */
package Helper.XML.xforms;

public class SubmitElement extends FormElement {
	/**
	 * This is static, so setDefaultButtonTitle changes the text that every instance's toString
	 * starts with.
	 */
	private static String buttonTitle = "Send button";

	public static void setDefaultButtonTitle(String title) {
		buttonTitle = title;
	}

	@Override
	public void displayField(final StringBuilder text) {
		text.append("\t<tr valign=\"top\">").append(GenesisForm.NLCHAR);
		text.append("\t\t<td colspan=\"2\" align=\"right\">").append(GenesisForm.NLCHAR);
		text.append("\t\t\t<input type=\"submit\" ").append(createCommonAttributes()).append(" value=\"")
				.append(getTitle()).append("\"/>").append(GenesisForm.NLCHAR);
		text.append("\t\t</td>").append(GenesisForm.NLCHAR);
		text.append("\t</tr>").append(GenesisForm.NLCHAR);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(buttonTitle);
		String t = getTitle();
		// Example: title Go gives "Send button  -  Go" with the default text; a null title leaves
		// only the default text.
		if (t != null) result.append("  -  ").append(t);
		return result.toString();
	}
}
