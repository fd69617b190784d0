package Helper.io.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation holding array binary content and providing strean to the exact same array
 */
public class ArrayContentStreamer implements IContentStreamer {

    /** the underliyng array ret to be streamed out */
    protected byte[] data;

    /**
     * Instantiates the container
     * @param data the underlying array ret to be streamed out
     */
    public ArrayContentStreamer(byte... data) {
        this.data = data;
    }

    /** {@inheritDoc} */
    @Override
    public void store(OutputStream out) throws IOException {
        out.write(data);
        out.flush();
    }

}
