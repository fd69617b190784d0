/*
 * Hidden form element that writes nothing when fields are displayed.
 */
package Helper.XML.xforms;

public class HiddenElement extends FormElement {

	@Override
	public void displayField(StringBuilder text) {
	}

}
