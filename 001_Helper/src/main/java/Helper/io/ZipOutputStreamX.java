package Helper.io;

import Helper.Closer;
import Helper.io.zipfix.ZipOutputStreamFix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Extended ZIP output stream
 */
public class ZipOutputStreamX extends ZipOutputStreamFix {

    /** temporarity buffer size */
    private static final int BUFFER_SIZE = 4096;

    /** optional callback for tracking process */
    private IStreaming callback;

    /**
     * Create output stream
     * @param stream underlying output stream for storing the data
     */
    public ZipOutputStreamX(OutputStream stream) {
        this(stream, null);
    }

    /**
     * Create output stream
     * @param stream underlying output stream for storing the data
     * @param callback optional streaming callback
     */
    public ZipOutputStreamX(OutputStream stream, IStreaming callback) {
        super(stream);
        this.callback = callback;
    }

    /**
     * Write file into the stream
     * @param filename file name to use
     * @throws IOException if the file cannot be processed
     */
    public void writeFile(String filename) throws IOException {
        writeFile(filename, "", "");
    }

    /**
     * Write file into the stream
     * @param filename file name to use
     * @param path base path of the file to be processed
     * @param storePath base path under which the file will be stored
     * @throws IOException if the file cannot be processed
     */
    public void writeFile(String filename, String path, String storePath) throws IOException {
        writeFile(FileX.ensureSlash(storePath)+filename, new File(FileX.ensureSlash(path)+filename));
    }

    /**
     * Write file into the stream
     * @param file file to store into the stream
     * @param ignorePathPrefix prefix of file path name to be ignored
     * @throws IOException if the file cannot be processed
     */
    public void writeFile(File file, String ignorePathPrefix) throws IOException {
        writeFile(file.getAbsolutePath().substring(ignorePathPrefix.length()), file);
    }

    /**
     * Write file into the stream
     * @param entryName name under which the file will be stored in the archive
     * @param file file to store into the stream
     * @throws IOException if the file cannot be processed
     */
    public void writeFile(String entryName, File file) throws IOException {
        ZipEntry ze = new ZipEntry(entryName);
        ze.setTime(file.lastModified());
        putNextEntry(ze);
        writeFileToStream(file);
    }

    /**
     * Write file into the stream
     * @param filename name under which the file will be stored in the archive
     * @param content content of the file
     * @throws IOException if the file cannot be processed
     */
    public void writeFile(String filename, String content) throws IOException {
        ZipEntry ze = new ZipEntry(filename);
        putNextEntry(ze);
        byte[] bytes = StringUtils.getBytesUtf8(content);
        write(bytes, 0, bytes.length);
    }

    /**
     * Write directory into the stream
     * @param path path of directory to process
     * @throws IOException if the directory cannot be processed
     */
    public void writeDirectory(String path) throws IOException {
        writeDirectory(path, path);
    }

    /**
     * Write directory into the stream
     * @param path path of directory to process
     * @param storePath base path into which the directory content will be stored
     * @throws IOException if the directory cannot be processed
     */
    public void writeDirectory(String path, String storePath) throws IOException {
        String[] files = new File(path).list();
        if ((files != null) && (files.length > 0)) {
            writeDirectory(files, FileX.ensureSlash(path), storePath == null ? "" : FileX.ensureSlash(storePath), "");
        }
    }

    /**
     * Write directory with specified files into the stream
     * @param files list of file names to be stored
     * @param path base path of the files to be processed
     * @param storePath base path under which files will be stored
     * @param subPath path prefix to the processed files
     * @throws IOException if the directory cannot be processed
     */
    protected void writeDirectory(String[] files, String path, String storePath, String subPath) throws IOException {
        for (String filename : files) {
            Thread.yield();
            File file = new File(new StringBuilder(path).append(subPath).append(filename).toString());
            if (file.isDirectory()) {
                writeDirectory(file.list(), path, storePath, subPath + FileX.ensureSlash(filename));
            }
            else {
                writeFile(new StringBuilder(storePath).append(subPath).append(filename).toString(), file);
            }
        }
    }

    /**
     * Write file into the stream
     * @param file file to be added to the stream
     * @throws IOException if the file cannot be processed
     */
    protected void writeFileToStream(File file) throws IOException {
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int n; (n = istream.read(buffer)) >= 0; ) {
                write(buffer, 0, n);
                if (callback != null) {
                    callback.notify(n);
                }
            }
        }
        finally {
            Closer.close(istream);
        }
    }
}
