package Helper.io.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Wrapper class for character streamer and associated character set name to store data as a binary stream
 */
public class WriterContentStreamer implements IContentStreamer {

    /** @var underlying character streamer */
    protected IContentWriter contentWriter;

    /** @var name of the character set to be used for the encoding */
    protected String charsetName;

    /**
     * Instantiates the wrapper
     * @param contentWriter underlying character streamer
     * @param charsetName name of the character set to be used for the encoding
     */
    public WriterContentStreamer(IContentWriter contentWriter, String charsetName) {
        this.contentWriter = contentWriter;
        this.charsetName = charsetName;
    }

    /** {@inheritDoc} */
    @Override
    public void store(OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, charsetName);
        contentWriter.store(writer);
        writer.flush();
    }
}
