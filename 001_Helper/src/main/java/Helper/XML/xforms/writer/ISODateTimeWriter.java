package Helper.XML.xforms.writer;

/**
 * Writer for ISO dates
 *  
 */
public class ISODateTimeWriter extends HiddenWriter {

    /**
     * Default constructur
     */
    public ISODateTimeWriter() {
        setSimpleType("xsd:dateTime");
    }
}
