package Helper.io.content;

/**
 * String content streamer
 */
public class StringContentStreamer extends WriterContentStreamer {

    /**
     * Instantiates the streamer
     * @param text text data to be streamed out
     * @param charsetName name of the character set to be used
     */
    public StringContentStreamer(String text, String charsetName) {
        super(new StringContentWriter(text), charsetName);
    }
}
