/*
 * Writes the given files as one Zip archive into the stream, naming each entry by its absolute
 * path minus the prefix.
 */
package Helper.io.content;

import Helper.io.FileX;
import Helper.io.ZipOutputStreamX;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public class ZipFileContentStreamer implements IContentStreamer {

    private String prefixPath;
    private Collection<File> files;

    public ZipFileContentStreamer(String prefixPath, Collection<File> files) {
        this.prefixPath = FileX.ensureSlash(prefixPath);
        this.files = files;
    }

    @Override
    public void store(OutputStream out) throws IOException {
        ZipOutputStreamX zout = new ZipOutputStreamX(out);
        for (File file : files) {
            // The entry name skips the first prefixPath.length() characters of the absolute path:
            // a length of 6 and /data/x.txt give x.txt.
            zout.writeFile(file, prefixPath);
        }
        zout.flush();
        zout.close();
    }
}
