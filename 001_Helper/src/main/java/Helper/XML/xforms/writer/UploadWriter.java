/*
 * Writes an upload control as an xforms:upload element. After the inherited content, it adds an
 * xforms:extension child that holds maxFileSize and size elements, whose text is the control's
 * integer values.
 */
package Helper.XML.xforms.writer;

import Helper.XML.Mapper;
import Helper.XML.xforms.FileUploadFieldElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UploadWriter extends ElementWriter {

    public UploadWriter() {
        this.name = "xforms:upload";
    }

    protected void writeContent(Mapper docMapper, Document doc, Element currentElement, Object control, boolean isXFormsUsed) {
        super.writeContent(docMapper, doc, currentElement, control, isXFormsUsed);

        // The cast throws ClassCastException unless the control passed in is a
        // FileUploadFieldElement.
        FileUploadFieldElement uploadFieldElement = (FileUploadFieldElement) control;
        Element e = doc.createElement("xforms:extension");

        Element attVal = doc.createElement("maxFileSize");
        attVal.appendChild(doc.createTextNode(Integer.toString(uploadFieldElement.getMaxFileSize())));
        e.appendChild(attVal);
        attVal = doc.createElement("size");
        attVal.appendChild(doc.createTextNode(Integer.toString(uploadFieldElement.getSize())));
        e.appendChild(attVal);
        currentElement.appendChild(e);
    }
}
