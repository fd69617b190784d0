/*
 * Reads text controls: xforms:input, xforms:secret and xforms:textarea. read serves both passes.
 * On the schema pass it first copies the type, base type, pattern and maximum length into the
 * existing element, then delegates with the TextInputElement class. readContent sets secret mode
 * and size from the extension block and collects the isoDate and isoTime names. FormReader uses
 * those names to link date-time schema entries to this input.
 */
package Helper.XML.xforms.reader;

import Helper.XML.Mapper;
import Helper.XML.Schema.Pattern;
import Helper.XML.Utils;
import Helper.XML.xforms.TextInputElement;
import Helper.XML.xforms.XForms;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TextInputReader extends XMLReader {
    @Override
    public Object read(Mapper mapper, Object parent, Node node, Class<?> clazz) {
        // A parent exists only on the schema pass, where node is the xsd:element entry, not the
        // control.
        if (null != parent) {
            TextInputElement tie = (TextInputElement)parent;
            Element el = (Element)node;
            tie.setType(el.getAttribute("type"));
            Node type = Utils.getChildByName(node, "xsd:simpleType");
            if (null != type) {
                Node restriction = Utils.getChildByName(type, "xsd:restriction");
                if (null != restriction) {
                    tie.setXmlSchemaBaseType(((Element)restriction).getAttribute("base"));
                    Node pattern = Utils.getChildByName(restriction, "xsd:pattern");
                    if (null != pattern) {
                        String regExp = ((Element)pattern).getAttribute("value");
                        if (null != regExp) {
                            // The pattern is registered with both date and time flags false;
                            // FormReader.readSchema later sets them through Pattern.getPatternFor.
                            Pattern.addPattern(new Pattern(regExp, false, false));
                            tie.setRegExp(regExp);
                        }
                    }
                    Node maxLength = Utils.getChildByName(restriction, "xsd:maxLength");
                    if (null != maxLength) {
                        try {
                            // A non-numeric maxLength is printed and leaves the maximum as it was.
                            tie.setMax(Integer.parseInt(((Element)maxLength).getAttribute("value")));
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return super.read(mapper, parent, node, TextInputElement.class);
    }

    @Override
    protected void readContent(Mapper mapper, Node node, Object object) {
        super.readContent(mapper, node, object);
        TextInputElement e = (TextInputElement)object;
        String nodeName = node.getNodeName();
        e.setSecret(XForms.SECRET.equals(nodeName));
        boolean isTextArea = XForms.TEXTAREA.equals(nodeName);
        Node extension = Utils.getChildByName(node, XForms.EXTENSION);
        if (extension != null) {
            // Textareas take width from "cols" and height from "rows", while single-line inputs
            // take width from "size".
            Node size = Utils.getChildByName(extension, isTextArea ? "cols" : "size");
            if (size != null) {
                e.setCols((Integer)INT_READER.read(mapper, null, size, null));
            }
            if (isTextArea) {
                Node rows = Utils.getChildByName(extension, "rows");
                if (rows != null) {
                    e.setRows((Integer)INT_READER.read(mapper, null, rows, null));
                }
            } else {
                // Non-textarea controls are forced to one row, but only when an extension block
                // exists.
                e.setRows(1);
            }
            // Each isoDate or isoTime child names one date-time schema element this input edits.
            Node[] nodes = Utils.getChildrenByName(extension, "isoDate");
            for (Node n: nodes) {
                e.addISODateElement((String)STRING_READER.read(mapper, null, n, null));
            }
            nodes = Utils.getChildrenByName(extension, "isoTime");
            for (Node n: nodes) {
                e.addISOTimeElement((String)STRING_READER.read(mapper, null, n, null));
            }
        }
    }
}
