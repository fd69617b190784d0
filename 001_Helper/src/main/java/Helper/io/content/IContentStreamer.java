package Helper.io.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Generic interface for a class that can stream data into output stream
 */
public interface IContentStreamer {

    /**
     * Store data from the data-giving stream into the provided output stream
     * @param out target stream to which the data will be stored
     * @throws java.io.IOException in case of IO error
     */
    void store(OutputStream out) throws IOException;
}
