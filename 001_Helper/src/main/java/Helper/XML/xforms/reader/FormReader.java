/*
 * Builds a GenesisForm from an XHTML document that holds XForms controls in two passes. The body
 * pass maps each control element name through MAP to an element class, reads it with the reader
 * the Mapper dispatches, and appends the result to the form. The head pass then reads the model's
 * XML Schema, matching entries to body elements by name. Matched entries let their reader add
 * schema details, and unmatched ones become hidden or date-time elements inserted at their schema
 * position. Finally the instance's "form" children feed initial values into matching elements. The
 * head pass depends on the body elements already being in the form.
 */
package Helper.XML.xforms.reader;

import Helper.XML.Mapper;
import Helper.XML.Reader.BasicReader;
import Helper.XML.Reader.IReader;
import Helper.XML.Schema.Pattern;
import Helper.XML.Utils;
import Helper.XML.xforms.FileUploadFieldElement;
import Helper.XML.xforms.FormElement;
import Helper.XML.xforms.GenesisForm;
import Helper.XML.xforms.HiddenElement;
import Helper.XML.xforms.ISODateTimeElement;
import Helper.XML.xforms.PlainTextElement;
import Helper.XML.xforms.SelectElement;
import Helper.XML.xforms.SubmitElement;
import Helper.XML.xforms.TextInputElement;
import Helper.XML.xforms.XForms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormReader extends BasicReader {
    /**
     * Maps control element names to element classes; two names share TextInputElement and two
     * share SelectElement, and their readers tell them apart by node name.
     */
    static final Map<String, Class<?>> MAP;

    static {
        MAP = new HashMap<String, Class<?>>(8);
        MAP.put(XForms.OUTPUT, PlainTextElement.class);
        MAP.put(XForms.INPUT, TextInputElement.class);
        MAP.put(XForms.SECRET, TextInputElement.class);
        MAP.put(XForms.TEXTAREA, TextInputElement.class);
        MAP.put(XForms.SELECT1, SelectElement.class);
        MAP.put(XForms.SELECT, SelectElement.class);
        MAP.put(XForms.UPLOAD, FileUploadFieldElement.class);
        MAP.put(XForms.SUBMIT, SubmitElement.class);
    }

    @Override
    protected void readContent(Mapper mapper, Node node, Object object) {
        // The body must be read before the head, because readSchema and readInstance look up body
        // elements by name; with the order reversed every schema entry would become a new hidden
        // or date-time element.
        Node body = Utils.getChildByName(node, XForms.XHTML_BODY);
        if (body != null) {
            readBody(mapper, body, (GenesisForm) object);
        }
        Node head = Utils.getChildByName(node, XForms.XHTML_HEAD);
        if (head != null) {
            readHead(mapper, head, (GenesisForm) object);
        }
    }

    protected void readBody(Mapper mapper, Node node, GenesisForm form) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                String type = child.getNodeName();
                // A control name not in MAP yields no class, and the element is added only when a
                // reader comes back for it.
                Class<?> fc = MAP.get(type);
                IReader reader = mapper.dispatchReader(fc);
                if (reader != null) {
                    // A null parent asks the reader to build a new element instead of updating
                    // one.
                    FormElement el = (FormElement) reader.read(mapper, null, child, null);
                    el.setSpecial(GenesisForm.checkIfIsSpecial(el.getName()));
                    form.addElement(el);
                }
            }
        }
    }

    protected void readHead(Mapper mapper, Node node, GenesisForm form) {
        Node model = Utils.getChildByName(node, XForms.MODEL);
        if (model == null) return;
        // The schema is read before the instance so that elements created only from the schema can
        // also receive instance values.
        Node schema = Utils.getChildByName(model, "xsd:schema");
        if (schema != null) {
            readSchema(mapper, schema, form);
        }
        Node instance = Utils.getChildByName(model, XForms.INSTANCE);
        if (instance != null) {
            readInstance(mapper, instance, form);
        }
    }

    protected void readInstance(Mapper mapper, Node node, GenesisForm form) {
        Node formNode = Utils.getChildByName(node, "form");
        if (formNode == null) return;
        NodeList children = formNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                String name = child.getNodeName();
                int index = form.findElement(name);
                if (index != -1) {
                    FormElement el = form.get(index);
                    IReader reader = mapper.dispatchReader(el.getClass());
                    // Only XMLReader subclasses can take a data node, so instance values reach
                    // only elements whose reader is one.
                    if (reader != null && reader instanceof XMLReader) {
                        ((XMLReader) reader).readDataNode(mapper, (Element) child, el);
                    }
                }
            }
        }
    }

    protected void readSchema(Mapper mapper, Node node, GenesisForm form) {

        Node elementNode = Utils.getChildByName(node, "xsd:element");
        if (elementNode == null) {
            return;
        }
        Node complexTypeNode = Utils.getChildByName(elementNode, "xsd:complexType");
        if (complexTypeNode == null) {
            return;
        }
        Node choiceNode = Utils.getChildByName(complexTypeNode, "xsd:choice");
        if (choiceNode == null) {
            return;
        }
        // Names are collected in schema order and stored on the form only when the whole
        // element/complexType/choice path exists; the early returns leave the order unset.
        List<String> elementOrderInSchema = new ArrayList<String>();
        NodeList children = choiceNode.getChildNodes();
        // count is the zero-based position of the current element child within the choice, whether
        // or not it matches a body element.
        int count = -1;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                count++;
                Element ec = (Element) child;
                String name = ec.getAttribute("name");
                if (name != null ) {
                	elementOrderInSchema.add(name);
                    String type = ec.getAttribute("type");
                    int idx = form.findElement(name);
                    if (idx == -1) {
                        // A schema entry with no body control becomes an ISODateTimeElement when
                        // its type is xsd:dateTime and a HiddenElement otherwise.
                        FormElement el = (type != null && "xsd:dateTime".equals(type)) ?
                                new ISODateTimeElement() : new HiddenElement();
                        XMLReader.readDatatypeProperty(mapper, el, ec);
                        el.setName(name);
                        el.setType(type);
                        el.setSpecial(GenesisForm.checkIfIsSpecial(name));
                        // Insertion keeps schema position where possible: the entry at count 2
                        // goes to index 2 when the form holds 5 elements, but with only 1 element
                        // it is appended and pos becomes 1.
                        int pos = count;
                        if (count < form.size()) {
                            form.insertElementAt(el, count);
                        } else {
                            pos = form.size();
                            form.addElement(el);
                        }
                        // A new date-time element is linked to the text inputs that name it in
                        // their isoDate or isoTime lists. The registered Pattern for that input's
                        // regular expression is flagged as date or time, so one input can act as
                        // both.
                        if (el instanceof ISODateTimeElement) {
                            ISODateTimeElement idte = (ISODateTimeElement) el;
                            for (FormElement fe : form.elementsExcept(pos)) {
                                if (fe instanceof TextInputElement) {
                                    TextInputElement ti = (TextInputElement) fe;
                                    if (null != ti.getRegExp()) {
                                        Pattern p = Pattern.getPatternFor(ti.getRegExp());
                                        if (null != p) {
                                            for (String elName : ti.getIsoDateElements()) {
                                                if (!elName.equals(idte.getName())) continue;
                                                p.isDate = true;
                                                idte.setDate(ti);
                                            }
                                            for (String elName : ti.getIsoTimeElements()) {
                                                if (!elName.equals(idte.getName())) continue;
                                                p.isTime = true;
                                                idte.setTime(ti);
                                            }
                                            // A pattern that still carries the empty pattern name
                                            // takes the text input's name.
                                            if (p.name.equals(Pattern.getEmptyPatternName())) {
                                                p.name = ti.getName();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A matched body element is handed to its reader with itself as parent,
                        // and whatever the reader returns replaces it at the same index.
                        // SelectReader may return a different object here.
                        FormElement el = form.get(idx);
                        IReader reader = mapper.dispatchReader(el.getClass());
                        if (reader != null) {
                            Node node2 = child;
                            form.set(idx, reader.read(mapper, el, node2, null));
                        }
                    }
                }
            }
        }
        form.setElementOrderInSchema(elementOrderInSchema);
    }

}
