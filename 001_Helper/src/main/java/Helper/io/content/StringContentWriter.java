package Helper.io.content;

import java.io.IOException;
import java.io.Writer;

/**
 * String content provider, straight-forward
 */
public class StringContentWriter implements IContentWriter {

    /** @var string text to be streamed out */
    private String text;

    /**
     * Instantiates the writer
     * @param text data to be streamed out
     */
    public StringContentWriter(String text) {
        this.text = text;
    }

    /** {@inheritDoc} */
    @Override
    public void store(Writer writer) throws IOException {
        writer.write(text);
    }
}
