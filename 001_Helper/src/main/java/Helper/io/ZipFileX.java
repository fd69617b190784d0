package Helper.io;

import Helper.Closer;
import Helper.io.zipfix.ZipInputStreamFixed;
import Helper.logging.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Class for extracting Zip files with global check for illegal file paths
 */
public class ZipFileX extends ZipFile {

    /** Set of all file extension for typical Zip archive formats */
    private static final Set<String> ZIP_EXTS = new HashSet<String>(3);

    static {
        Collections.addAll(ZIP_EXTS, "zip", "jar", "war");
    }

    /**
     * Instantiates Zip file wrapper
     * @param name path to Zip archive
     * @throws IOException if archive could not be loaded
     */
    public ZipFileX(String name) throws IOException {
        super(name);
    }

    /**
     * Instantiates Zip file wrapper
     * @param file Zip archive
     * @throws IOException if archive could not be opened
     */
    public ZipFileX(File file) throws IOException {
        super(file);
    }

    /**
     * Extracts Zip file completely into the specified filesystem path
     * @param path target path to store archive contents
     * @throws IOException in case of access or file IO errors
     */
    public void extract(String path) throws IOException {
        extract(new File(path));
    }

    /**
     * Extracts Zip file completely into the specified filesystem path
     * @param path target path to store archive contents
     * @throws IOException in case of access or file IO errors
     */
    public void extract(File path) throws IOException {
        for (Enumeration<?> e = entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            InputStream in = getInputStream(entry);
            try {
                extractFile(entry, in, path);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Extract file archive
     * @param stream Input stream of data to be extracted
     * @param path target path into which the extracted files will be stored
     * @throws IOException in case of access or file IO errors
     */
    public static void extract(InputStream stream, String path) throws IOException {
        extract(stream, new File(path));
    }

    /**
     * Extract file archive
     * @param stream Input stream of data to be extracted
     * @param path target path into which the extracted files will be stored
     * @throws IOException in case of access or file IO errors
     */
    public static void extract(InputStream stream, File path) throws IOException {
        ZipInputStreamFixed zipStream = new ZipInputStreamFixed(stream);
        try {
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                extractFile(entry, zipStream, path);
            }
        }
        catch (IllegalArgumentException ex) {
            throw new IllegalFileNameException(true, ex);
        }
        finally {
            Closer.close(zipStream);
        }
    }

    /**
     * Extract single text file from Zip archive
     * @param stream Input stream of data to be extracted (Zip archive)
     * @param filename name of the text file to search for
     * @return contents of the text file (platform default encoding), or <code>null</code> if not found
     * @throws IOException in case of access or file IO errors
     */
    public static String extractTextFile(InputStream stream, String filename) throws IOException {
        ZipInputStream zipStream = new ZipInputStream(stream);
        try {
            ZipEntry ze = null;
            // decoded once at the end, so no character is split between chunks
            ByteArrayOutputStream codeBuffer = new ByteArrayOutputStream();

            for (;;) {
                ze = zipStream.getNextEntry();
                if (ze == null) {
                    return null;
                }
                if (filename.equals(ze.getName())) {
                    break;
                }
            }

            byte[] buffer = new byte[10240];
            while(zipStream.available() != 0) {
                int count = zipStream.read(buffer);
                if (count > 0) {
                    codeBuffer.write(buffer, 0, count);
                }
            }
            return codeBuffer.toString();
        }
        catch (IllegalArgumentException ex) {
            throw new IllegalFileNameException(true, ex);
        }
        finally {
            Closer.close(zipStream);
        }
    }

    /**
     * Extract file contents of the specified entry
     * @param entry File entry inside Zip archive
     * @param in Streaming object of file contents
     * @param path target path to store file contents
     * @throws IOException in case of access or file IO errors
     */
    protected static void extractFile(ZipEntry entry, InputStream in, File path) throws IOException {
        Thread.yield();

        String name = null;
        try {
            name = entry.getName();
        }
        catch (IllegalArgumentException ex) {
            throw new IllegalFileNameException(true, ex);
        }
        if (!FileX.checkFileName(name))
            throw new IllegalFileNameException();

        int pos = FileX.posOfNameInAbsolute(name);
        if (pos != -1) {
            // sometimes paths in Zip files are not consistent (various OS's)
            // ... so we will convert the path to the target OS
            if ("\\".equals(File.separator)) {
                name = name.replace('/', '\\');
            }
            else if ("/".equals(File.separator)) {
                name = name.replace('\\', '/');
            }

            FileX file = new FileX(path, name.substring(0, pos+1));
            if (!file.exists()) {
                LogEx.info("    Creating folders: " + file);
                if (!file.mkdirs()) {
                    throw new IOException("Could not create directories: " + file.getAbsolutePath());
                }
            }

            if (pos == name.length()-1) {
                // file is directory
                return;
            }
        }

        File outFile = new File(path, name);

        LogEx.info("    Extracting '" + outFile + "'");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            byte[] array = new byte[10240];
            while(in.available() != 0) {
                int count = in.read(array);
                if (count > 0)
                    out.write(array, 0, count);
            }
        }
        finally {
            Closer.close(out);
        }
    }

    /**
     * Checks if specified file is in Zip format
     * @param file file to be checked
     * @return <code>true</code>, if the file is in typical Zip archive format
     */
    public static boolean checkFileName(File file) {
        return (file != null) && ZIP_EXTS.contains(FileX.getType(file.getName()).toLowerCase(Locale.getDefault()));
    }

    /**
     * Checks if specified file is in Zip format
     * @param name file name (path) of the file to be checked
     * @return <code>true</code>, if the file is in typical Zip archive format
     */
    public static boolean checkFileName(String name) {
        return (name != null) && ZIP_EXTS.contains(FileX.getType(name).toLowerCase(Locale.getDefault()));
    }
}
