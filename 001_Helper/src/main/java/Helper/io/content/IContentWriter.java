package Helper.io.content;

import java.io.IOException;
import java.io.Writer;

/**
 * Character data streamer
 */
public interface IContentWriter {

    /**
     * Write character data into specified writer
     * @param writer writer to which data will be stored
     * @throws java.io.IOException in case of IO error
     */
    void store(Writer writer) throws IOException;
}
