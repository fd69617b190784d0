/*
 * Copies a file's bytes into a caller's output stream, opening a fresh input on every store call.
 */
package Helper.io.content;

import Helper.Closer;
import Helper.io.FileX;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileContentStreamer implements IContentStreamer {

    private File file;

    public FileContentStreamer(File file) {
        this.file = file;
    }

    @Override
    public void store(OutputStream out) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            FileX.copyStream(in, out);
        }
        finally {
            // Only the input is closed here; out stays open for the caller.
            Closer.close(in);
        }
    }
}
