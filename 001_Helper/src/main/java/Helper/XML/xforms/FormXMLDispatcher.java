/*
 * Registers, for each form model class, the writer that turns it into XML and the reader that
 * rebuilds it from XML. GenesisForm uses this dispatcher both when parsing a form document and
 * when building one.
 */
package Helper.XML.xforms;

import Helper.XML.XMLDispatcher;
import Helper.XML.xforms.reader.FormReader;
import Helper.XML.xforms.reader.PlainTextReader;
import Helper.XML.xforms.reader.SelectReader;
import Helper.XML.xforms.reader.SubmitReader;
import Helper.XML.xforms.reader.TextInputReader;
import Helper.XML.xforms.reader.UploadReader;
import Helper.XML.xforms.reader.XMLReader;
import Helper.XML.xforms.writer.ElementWriter;
import Helper.XML.xforms.writer.FormWriter;
import Helper.XML.xforms.writer.HiddenWriter;
import Helper.XML.xforms.writer.ISODateTimeWriter;
import Helper.XML.xforms.writer.PlainTextWriter;
import Helper.XML.xforms.writer.RelationWriter;
import Helper.XML.xforms.writer.SelectWriter;
import Helper.XML.xforms.writer.SubmitWriter;
import Helper.XML.xforms.writer.TextInputWriter;
import Helper.XML.xforms.writer.UploadCheckWriter;
import Helper.XML.xforms.writer.UploadWriter;

public class FormXMLDispatcher extends XMLDispatcher {

	public FormXMLDispatcher() {
		registerWriter(GenesisForm.class, new FormWriter());
		registerWriter(FormElement.class, new ElementWriter());
		registerWriter(PlainTextElement.class, new PlainTextWriter());
		registerWriter(SelectElement.class, new SelectWriter());
		registerWriter(TextInputElement.class, new TextInputWriter());
		registerWriter(ISODateTimeElement.class, new ISODateTimeWriter());
		registerWriter(HiddenElement.class, new HiddenWriter());
		registerWriter(RelationElement.class, new RelationWriter());
		registerWriter(FileUploadFieldElement.class, new UploadWriter());
		registerWriter(FileUploadCheckElement.class, new UploadCheckWriter());
		registerWriter(SubmitElement.class, new SubmitWriter());

		// Fewer classes get readers than writers: ISODateTime, Hidden and Relation elements have
		// no reader registered here, and upload check elements are read by the same SelectReader
		// as selects.
		registerReader(GenesisForm.class, new FormReader());
		registerReader(FormElement.class, new XMLReader());
		registerReader(PlainTextElement.class, new PlainTextReader());
		registerReader(SelectElement.class, new SelectReader());
		registerReader(TextInputElement.class, new TextInputReader());
		registerReader(FileUploadFieldElement.class, new UploadReader());
		registerReader(FileUploadCheckElement.class, new SelectReader());
		registerReader(SubmitElement.class, new SubmitReader());
	}

}
