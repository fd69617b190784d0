/*
 * Keeps an ordered list of form elements as a Swing list model and carries it between three forms.
 * In XML, parse reads it through FormXMLDispatcher and buildXMLDocument writes it as head and
 * body. From HTML, importHTML turns input, textarea and select tags into elements. For generated
 * pages, generateForm copies a template and replaces each %%%$N%%%& marker with code built from
 * the elements for section N. Most generators walk the elements in list order, so moveElement
 * changes the order of fields, parameters and constructor arguments in the output.
 */
package Helper.XML.xforms;

import Helper.Closer;
import Helper.HTMLUtils;
import Helper.XML.Mapper;
import Helper.XML.xforms.writer.FormWriter;
import Helper.XML.xforms.writer.WriterMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GenesisForm extends DefaultListModel {

	private static final long serialVersionUID = 5544220500612787568L;

	/**
	 * Elements with one of these names are flagged special. That keeps them out of the generated
	 * thisForm constructor and call, and makes hidden inputs use their stored parameter name as
	 * value.
	 */
	private static final Set<String> RESERVED_NAMES = new HashSet<String>();
	static {
		Collections.addAll(RESERVED_NAMES,
			"class", "id", "command", "reedit", "categoryOfEntry", "destination", "email", "key", "content",
			"keepContentFiles", "docs", "keepLayoutFiles", "isLW");
	}

	public static GenesisForm parse(String xmlCode) throws SAXException {
		Mapper doc = new Mapper(new InputSource(new StringReader(xmlCode)), false, new FormXMLDispatcher());
		return doc.read(doc.getRoot(), GenesisForm.class);
	}

	public static boolean checkIfIsSpecial(String name) {
		return RESERVED_NAMES.contains(name);
	}

	public List<FormElement> getElements() {
		final List<FormElement> elements = new ArrayList<FormElement>();
		Enumeration<?> els = elements();
		while (els.hasMoreElements()) {
			Object el = els.nextElement();
			if (el instanceof FormElement)
				elements.add((FormElement) el);
		}
		return elements;
	}

	/**
	 * The getter hands out a copy and the setter copies entries in, so no caller ever holds this
	 * list itself.
	 */
	private List<String> elementOrderInSchema = new ArrayList<String>();

	public List<String> getElementOrderInSchema() {
		return new ArrayList<String>(elementOrderInSchema);
	}

	public void setElementOrderInSchema(List<String> elementOrderInSchema) {
		this.elementOrderInSchema.clear();
		this.elementOrderInSchema.addAll(elementOrderInSchema);
	}

	/**
	 * Casts every entry, so every method here that uses get assumes the model holds only
	 * FormElements; any other entry fails with a ClassCastException.
	 */
	@Override
	public FormElement get(int index) {
		return (FormElement) super.get(index);
	}

	/**
	 * The target index counts positions after removal: with five entries, moving 1 to 4 leaves
	 * four, and since 4 equals the new size the entry is appended last.
	 */
	public void moveElement(int oldIndex, int newIndex) {
		if (oldIndex != newIndex) {
			final Object old = remove(oldIndex);
			if (newIndex == size())
				addElement(old);
			else
				add(newIndex, old);
		}
	}

	/**
	 * The first element with an equal name wins; unnamed elements never match, and -1 means no
	 * match.
	 */
	public int findElement(String name) {
		for (int i=0; i<size(); i++) {
			String n = get(i).getName();
			if (n != null && n.equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Needs a non-empty list and an index inside it: an empty list gives a negative array size,
	 * and an outside index overruns the array.
	 */
	public FormElement[] elementsExcept(int index) {
		final int size = size();
		final FormElement[] elems = new FormElement[size-1];
		int count = 0;
		for (int i=0; i<size; i++) {
			if (i != index) {
				elems[count] = get(i);
				count++;
			}
		}
		return elems;
	}

	public Mapper buildXMLDocument() throws ParserConfigurationException {
		final Mapper doc = new Mapper("xhtml:html", new FormXMLDispatcher());
		final Element root = doc.getRoot();
		root.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
		root.setAttribute("xmlns:xforms", "http://www.w3.org/2002/01/xforms");
		root.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		root.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		// The form writer's mode is set before each add, MODEL for the head and CONTROLS for the
		// body, so this call order decides what each section receives.
		FormWriter fw = (FormWriter) doc.dispatchWriter(GenesisForm.class);
		fw.setMode(WriterMode.MODEL);
		doc.add("xhtml:head", this, false);
		fw.setMode(WriterMode.CONTROLS);
		doc.add("xhtml:body", this, false);
		return doc;
	}

	/**
	 * Both files use UTF-8; reader and writer are closed in the finally block whether generation
	 * succeeds or throws.
	 */
	public void generateForm(File inputFile, File outputFile) throws IOException {
		Writer out = null;
		Reader in = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
			in = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF-8"));
			generateForm(in, out);
		} finally {
			Closer.close(in);
			Closer.close(out);
		}
	}

	/**
	 * Section numbers that may follow %%%$ in a template; handleFormPart maps each one to its
	 * generator, and any other number writes nothing.
	 */
	public static final String NLCHAR = System.getProperty("line.separator");
	public static final int FP_FORMPARAM = 1;
	public static final int FP_VALIDATION = 2;
	public static final int FP_SHOWFIELD = 3;
	public static final int FP_INIT_FORMDATA = 4;
	public static final int FP_STORE_FRAME = 5;
	public static final int FP_INIT_FRAME = 6;
	public static final int FP_HIDDEN = 52;
	public static final int FP_INIT_FRAMESTORE = 63;
	public static final int FP_NEW_FRAMESTORE = 64;

	/**
	 * Reads the template in chunks. handleInput returns how many trailing characters it moved to
	 * the buffer start, and the next read appends after them, so a marker split across two reads
	 * is rejoined.
	 */
	public void generateForm(Reader in, Writer out) throws IOException {
		int n, j=0;
		char buffer[] = new char[10000];
		while ((n = in.read(buffer, j, buffer.length-j)) > 0) {
			// the characters carried over from the last chunk come first
			j = handleInput(buffer, j+n, out);
			if (j < 0)
				return;
		}
		// the characters held back at the end of the input
		if (j > 0)
			out.write(buffer, 0, j);
	}

	/**
	 * Each '<' up to the next '>' is taken as one tag, passed trimmed with the position after '>'.
	 * That position lets textarea and select handling read the content that follows; elements are
	 * appended in tag order.
	 */
	public void importHTML(String code) throws Exception {
		int j;
		int i=0;
		while (true) {
			i = code.indexOf('<', i);
			if (i == -1)
				break;
			j = code.indexOf('>', i);
			if (j == -1)
				break;
			handleTag(code.substring(i+1, j).trim(), code, j+1);
			i = j+1;
		}
	}

	/**
	 * Writes buffer[0, size) with markers expanded. Example: in ab%%%$3%%%&cd, j is 2 and k is 7,
	 * so ab is written, section 3 (FP_SHOWFIELD) is expanded, i advances by 11, and the loop
	 * continues with cd.
	 */
	private int handleInput(char[] buffer, int size, Writer out) throws IOException {
		int i = 0;
		while (true) {
			String s = new String(buffer, i, size-i);
			int j = s.indexOf("%%%$");
			// No marker start remains, but if one of the last three characters is '%' it may begin
			// a marker completed by the next read. The '%' furthest from the end sets how many
			// characters (1 to 3) are held back.
			if (j < 0) {
				j = 0;
				if (buffer[size-1] == '%')
					j = 1;
				if (buffer[size-2] == '%')
					j = 2;
				if (buffer[size-3] == '%')
					j = 3;
				try {
					out.write(buffer, i, size-i-j);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				for (int jj=0; jj<j; jj++)
					buffer[jj] = buffer[size-j+jj];
				return j;
			} else if (j >= s.length()-11) {
				j = 11;
				try {
					out.write(buffer, i, size-i-j);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				for (int jj=0; jj<j; jj++)
					buffer[jj] = buffer[size-j+jj];
				return j;
			}
			// A missing terminator, or one at the very start of the remaining text, raises an
			// IOException; the text between the markers must parse as an int.
			int k = s.indexOf("%%%&");
			if (k <= 0) {
				throw new IOException("Invalid Template-Structure. Expected '%%%&' in: " + s);
			}
			int section = Integer.parseInt(s.substring(j+4, k));
			try {
				out.write(buffer, i, j);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			handleFormPart(section, out);
			i += k+4;
		}
	}

	/**
	 * Output is written only if the generator produced text, and write failures are printed rather
	 * than thrown.
	 */
	private void handleFormPart(int partNr, Writer out) {
		StringBuilder text = new StringBuilder();
		switch (partNr) {
			case FP_FORMPARAM:		handleFormParam(text); break;
			case FP_VALIDATION:		handleValidation(text); break;
			case FP_SHOWFIELD:		handleShowField(text); break;
			case FP_INIT_FORMDATA:	handleInitFormData(text); break;
			case FP_STORE_FRAME:	handleStoreFrame(text); break;
			case FP_INIT_FRAME:		handleInitFrame(text); break;
			case FP_HIDDEN:			handleHidden(text); break;
			case FP_INIT_FRAMESTORE:handleInitFrameStore(text); break;
			case FP_NEW_FRAMESTORE:	handleNewFrameStore(text); break;
		}
		if (text.length() > 0) {
			try {
				out.write(text.toString().toCharArray(), 0, text.length());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * These four sections let each element append its own code in list order, with no separator
	 * added.
	 */
	private void handleFormParam(StringBuilder text) {
		for (int i=0; i<size(); i++)
			get(i).ejavaVarFromParameters(text);
	}

	private void handleValidation(StringBuilder text) {
		for (int i=0; i<size(); i++)
			get(i).validateValue(text);
	}

	private void handleShowField(StringBuilder text) {
		for (int i=0; i<size(); i++)
			get(i).displayField(text);
	}

	private void handleInitFormData(StringBuilder text) {
		for (int i=0; i<size(); i++)
			get(i).initFromFormData(text);
	}

	/**
	 * Entries are separated by the platform line separator, with none after the last.
	 */
	private void handleStoreFrame(StringBuilder text) {
		int size = size();
		for (int i=0; i<size; i++) {
			get(i).storeInParent(text);
			if (i != size-1)
				text.append(NLCHAR);
		}
	}

	private void handleInitFrame(StringBuilder text) {
		int size = size();
		for (int i=0; i<size; i++) {
			get(i).initFromParent(text);
			if (i != size-1)
				text.append(NLCHAR);
		}
	}

	/**
	 * A special element's value is its stored parameter name, left empty when none is set; any
	 * other element gets an expression, so name city gives value [IS city].
	 */
	private void handleHidden(StringBuilder text) {
		for (int i=0; i<size(); i++) {
			FormElement fe = get(i);
			if (fe instanceof HiddenElement) {
				String name = fe.getName();
				text
					.append("<input type=\"hidden\" id=\"").append(name)
					.append("\" name=\"").append(name).append("\" value=\"");
				if (fe.isSpecial()) {
					String paramName = fe.getParamName();
					if (paramName != null)
						text.append(paramName);
				} else {
					text.append("[IS ").append(name).append("]");
				}
				text.append("\"/>").append(NLCHAR);
			}
		}
	}

	/**
	 * Covers only elements that are not special, plain text or relations. Elements a and b give
	 * function thisForm (a, b) with this.a = a; and this.b = b; in its body.
	 */
	private void handleInitFrameStore(StringBuilder text) {
		text.append("\t\tfunction thisForm (");
		final StringBuilder text2 = new StringBuilder();
		String name;
		int count = 0;
		FormElement e;
		for (int i=0; i<size(); i++) {
			e = get(i);
			if (!e.isSpecial() && !(e instanceof PlainTextElement) && !(e instanceof RelationElement)) {
				if (count > 0)
					text.append(", ");
				name = e.getName();
				text.append(name);
				text2.append("\t\t\tthis.").append(name).append(" = ").append(name).append(";").append(NLCHAR);
				count++;
			}
		}
		text
			.append(")").append(NLCHAR)
			.append("\t\t{").append(NLCHAR)
			.append(text2.toString())
			.append("\t\t}");
	}

	/**
	 * Uses the same filter and list order as handleInitFrameStore, so each argument lands on its
	 * parameter. Multi-row text inputs are wrapped in utils.replaceReturnsBy(name, "\n").
	 */
	private void handleNewFrameStore(StringBuilder text) {
		text
			.append("\t\t\tparent.formpar")
			.append("[IS ").append("subject.id").append("]")
			.append(" = new thisForm (");
		FormElement e;
		int count = 0;
		for (int i=0; i<size(); i++) {
			e = get(i);
			if (!e.isSpecial() && !(e instanceof PlainTextElement) && !(e instanceof RelationElement)) {
				if (count > 0)
					text.append(",").append(NLCHAR).append("                                                       ");
				if (e instanceof TextInputElement && ((TextInputElement) e).getRows() > 1)
					text.append("\"").append("[IS ").append("utils.replaceReturnsBy(").append(e.getName()).append(", \"\\n\")").append("]").append('"');
				else
					text.append("\"").append("[IS ").append(e.getName()).append("]").append('"');
				count++;
			}
		}
		text
			.append(");");
	}

	/**
	 * Returns null, and nothing is added, when the type is missing or not handled, for file inputs
	 * not named content or docs, and for a radio or checkbox whose name is already taken.
	 */
	protected FormElement createInputElement(String name, String tag, String code, int pos) {
		final String type = findAttribute(tag, "type");
		if (type == null)
			return null;

		FormElement el = null;
		final boolean isPassword = "password".equalsIgnoreCase(type);
		final boolean isCheckbox = "checkbox".equalsIgnoreCase(type);
		if ("hidden".equalsIgnoreCase(type)) {
			el = new HiddenElement();
		} else if ("text".equalsIgnoreCase(type) || isPassword) {
			el = new TextInputElement();
			final TextInputElement tie = (TextInputElement) el;
			tie.setSecret(isPassword);
			// parseInt throws on a missing attribute, so without size neither value is set, and
			// without maxlength only the columns are.
			try {
				tie.setCols(Integer.parseInt(findAttribute(tag, "size")));
				tie.setMax(Integer.parseInt(findAttribute(tag, "maxlength")));
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		} else if ("file".equalsIgnoreCase(type)) {
			if ("content".equals(name) || "docs".equals(name)) {
				el = new FileUploadFieldElement("docs".equals(name));
			} else
				return null;
		} else if ("radio".equalsIgnoreCase(type) || isCheckbox) {
			if ("keepContentFiles".equals(name))
				el = new FileUploadCheckElement(false);
			else if ("keepLayoutFiles".equals(name))
				el = new FileUploadCheckElement(true);
			else {
				// Buttons that share a name collapse into one SelectElement: each later value
				// becomes an extra option, and null is returned. A button without a value counts
				// as on when its tag contains checked, else off.
				final int index = findElement(name);
				String value = findAttribute(tag, "value");
				if (value == null) {
					value = tag.indexOf("checked") == -1 ? "off" : "on";
				}
				if (index != -1) {
					FormElement already = get(index);
					if (already instanceof SelectElement) {
						SelectElement other = (SelectElement) already;
						Option[] otherOpts = other.getOptions();
						Option[] options = new Option[otherOpts.length+1];
						System.arraycopy(otherOpts, 0, options, 0, otherOpts.length);
						options[options.length-1] = new Option(value, value);
						other.setOptions(options);
						return null;
					} else
						return null;
				}
				el = new SelectElement();
				((SelectElement) el).setMultiple(isCheckbox);
				((SelectElement) el).setButton(true);
				((SelectElement) el).setOptions(new Option(value, value));
			}
		}

		// The value attribute becomes the parameter name, with any formData.get reference reduced
		// to =name.
		if (el != null) {
			el.setParamName(findAttribute(tag, "value"));
			final String paramName = el.getParamName();
			if (paramName != null)
				el.setParamName(extractFormAttribute(paramName));
		}
		return el;
	}

	/**
	 * If cols or rows is missing or not a number, both fall back to 50 and 1, even when cols
	 * parsed. The text up to </textarea> becomes the parameter name.
	 */
	protected TextInputElement createTextAreaElement(String tag, String code, int pos) {
		TextInputElement el = new TextInputElement();

		try {
			el.setCols(Integer.parseInt(findAttribute(tag, "cols")));
			el.setRows(Integer.parseInt(findAttribute(tag, "rows")));
		} catch (NumberFormatException ex) {
			el.setCols(50);
			el.setRows(1);
		}
		int index = HTMLUtils.indexOfIgnoreCase(code, "</textarea>", pos);
		if (index == -1)
			return el;
		el.setParamName(extractFormAttribute(code.substring(pos, index).trim()));
		return el;
	}

	/**
	 * Returns null when no </select> follows. A size of 1 makes a drop-down, and the word multiple
	 * anywhere in the tag allows several choices.
	 */
	protected SelectElement createSelectElement(String name, String tag, String code, int pos) {
		int idx = HTMLUtils.indexOfIgnoreCase(code, "</select>", pos);
		if (idx == -1)
			return null;

		final String optionCode = code.substring(pos, idx).trim();
		final int dynPos = HTMLUtils.indexOfIgnoreCase(optionCode, "[is foreach");
		final boolean isDynamic = dynPos != -1;

		SelectElement el = new SelectElement();
		el.setParamName(findAttribute(tag, "value"));
		try {
			el.setMaxHeight(Integer.parseInt(findAttribute(tag, "size")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		el.setDropDown(el.getMaxHeight() == 1);
		el.setMultiple(tag.indexOf("multiple") != -1);

		// A foreach loop marks a dynamic list. The text between in and ] names the collection, and
		// the loop's first option gives the title and value attributes; any missing piece returns
		// the element as built so far.
		if (isDynamic) {
			final int in = HTMLUtils.indexOfIgnoreCase(optionCode, "in", dynPos);
			if (in == -1)
				return el;
			final int bracket = HTMLUtils.indexOfIgnoreCase(optionCode, "]", in);
			if (bracket == -1)
				return el;
			el.setCollection(optionCode.substring(in+2, bracket).trim());

			int end = HTMLUtils.indexOfIgnoreCase(optionCode, "[IS /foreach]", bracket+1);
			if (end == -1)
				return el;
			String option = optionCode.substring(bracket+1, end);
			end = HTMLUtils.indexOfIgnoreCase(option, "<option");
			if (end == -1)
				return el;
			int index = HTMLUtils.indexOfIgnoreCase(option, "</option>", end);
			if (index == -1)
				return el;
			String content = option.substring(end + 7, index);
			end = content.indexOf('>');
			if (end == -1)
				return el;
			String value = findAttribute(content, "value");
			content = content.substring(end+1).trim();
			if (value == null)
				value = content;

			el.setTitleAttribute(extractAttribute(content, name));
			el.setValueAttribute(extractAttribute(value, name));
		} else {
			// 7 and 9 are the lengths of <option and </option>. An option without a value uses its
			// text as value, and an empty text sets the empty-option flag instead of adding an
			// option.
			final List<Option> options = new ArrayList<Option>();
			int index = 0;
			while ((index = HTMLUtils.indexOfIgnoreCase(optionCode, "<option", index)) != -1) {
				int index2 = HTMLUtils.indexOfIgnoreCase(optionCode, "</option>", index);
				if (index2 == -1)
					break;
				String content = optionCode.substring(index+7, index2);
				int index3 = content.indexOf('>');
				if (index3 == -1)
					break;
				String value = findAttribute(content, "value");
				content = content.substring(index3+1).trim();
				if (value == null)
					value = content;
				index = index2+9;

				if (content.length() == 0) {
					el.setEmptyOption(true);
				} else
					options.add(new Option(content, value));
			}
			el.setOptions(options.toArray(new Option[options.size()]));
		}

		return el;
	}

	/**
	 * Closing tags and controls without a name are ignored. Elements other than hidden ones get
	 * the title label when the tag has none.
	 */
	private void handleTag(String tag, String code, int pos) {
		if (tag.startsWith("/"))
			return;

		final boolean isInput = tag.matches("(?i)input.*");
		final boolean isTextArea = tag.matches("(?i)textarea.*");
		final boolean isSelect = tag.matches("(?i)select.*");
		if (isInput || isTextArea || isSelect) {
			final String name = findAttribute(tag, "name");
			if (name == null || name.length() == 0)
				return;
			FormElement el = null;

			if (isInput)
				el = createInputElement(name, tag, code, pos);
			else if (isTextArea)
				el = createTextAreaElement(tag, code, pos);
			else if (isSelect)
				el = createSelectElement(name, tag, code, pos);

			if (el != null) {
				el.setName(name);
				el.setTitle(findAttribute(tag, "title"));
				if (el.getTitle() == null && !(el instanceof HiddenElement))
					el.setTitle("label");
				el.setSpecial(checkIfIsSpecial(el.getName()));
				addElement(el);
			}
		}
	}

	/**
	 * Finds the double-quoted value of an attribute, matching its name case-insensitively. State 0
	 * looks for the name, 1 expects =, and 2 expects a quote; an unquoted value drops back to
	 * state 0, and no match returns null.
	 */
	private static String findAttribute(String tag, String attributeName) {
		int ts = 0;
		String sn;
		StringTokenizer st = new StringTokenizer(tag, " =;()[]\"\t\n\r\f", true);
		while (st.hasMoreTokens()) {
			sn = st.nextToken().trim();
			if (sn.length() == 0)
				continue;
			switch(ts) {
				case 0:
					if (sn.equalsIgnoreCase(attributeName))
						ts = 1;
					break;

				case 1:
					ts = "=".equals(sn) ? 2 : 0;
					break;

				case 2:
					// Delimiter tokens are kept, so the value is rebuilt as written. A value
					// starting with [ runs to the closing ], so value="[IS formData.get("x")]"
					// yields [IS formData.get("x")], bracket included.
					if ("\"".equals(sn)) {
						final StringBuilder result = new StringBuilder();
						String end = "\"";
						if (st.hasMoreTokens()) {
							boolean isStart = true;
							do {
								sn = st.nextToken();
								if ("[".equals(sn) && isStart)
									end = "]";
								if (sn.equals(end)) {
									if ("]".equals(end))
										result.append(sn);
									return result.toString();
								}
								result.append(sn);
								isStart = false;
							} while (st.hasMoreTokens());
						}
					} else
						ts = 0;
					break;
			}
		}
		return null;
	}

	/**
	 * Strips an [IS ...] wrapper, then a leading name and one dot: with name item, [IS item.title]
	 * becomes title.
	 */
	private static String extractAttribute(String text, String name) {
		String t = text;
		if (t.matches("(?i)\\[IS .*\\]"))
			t = t.substring(4, t.length()-1);
		if (t.startsWith(name))
			t = t.substring(name.length());
		if (t.startsWith("."))
			t = t.substring(1);
		return t;
	}

	/**
	 * Text containing formData.get("x") yields =x, 14 being the length of formData.get("; without
	 * it or its closing quote, the text comes back unchanged.
	 */
	private static String extractFormAttribute(String text) {
		int index = text.indexOf("formData.get(\"");
		if (index == -1)
			return text;
		int index2 = text.indexOf('"', index+14);
		if (index2 == -1)
			return text;
		return "=" + text.substring(index+14, index2);
	}

}
