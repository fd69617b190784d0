package Helper.XML.xforms.writer;

/**
 *
 * Enumeration containing the writer modi possible
 * for the XFormsWriter.
 *
 */
public enum WriterMode {
    // Mode for model part
    MODEL,
    // Mode for controls
    CONTROLS;
}
