/*
 * Extends java.io.File with recursive directory housekeeping (emptying, deleting, moving,
 * copying), whole-file byte and text input and output, image and size helpers, and static path and
 * filename utilities. Directory walks call list(), build each child path by appending the name to
 * the parent's absolute path through ensureSlash, and recurse into subdirectories. Deletions go
 * through simplifiedDelete, which throws IOException; the silent variants log the failure through
 * LogEx and carry on. The lookup helpers confine their results by comparing canonical paths
 * against a base prefix, and copyStream buffers in CHUNKSIZE blocks without closing the streams it
 * is given.
 */
package Helper.io;

import Helper.Closer;
import Helper.DateAccessor;
import Helper.Image.ImageX;
import Helper.logging.LogEx;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.io.filefilter.DirectoryFileFilter;

/**
 * File extension with many more useful functions.
 */
public class FileX extends File {

    private static final long   serialVersionUID = 3258695386092023864L;
    /**
     * Buffer size, 10 × 1024 = 10240, used for the byte buffers in copyStream and for the
     * BufferedReader in read.
     */
    public static final int     CHUNKSIZE        = 10 * 1024;
    /**
     * Characters that make checkFileName reject a name; a single occurrence of any one of them is
     * enough.
     */
    public static final String  FORBIDDENCHARS   = ",%&#`´+";
    /**
     * Lower-case extensions recognised by isImageFile; filled once by the static block further
     * down.
     */
    private static final Set<String> IMG_EXTS    = new HashSet<String>(4);

    /**
     * Takes the text after the last dot, or an empty string when there is none: "archive.tar.gz"
     * gives "gz" and "README" gives "". It works on the whole string, so "dir.v2/README" gives
     * "v2/README"; the instance method passes getName() to avoid directory parts.
     */
    public static String getType(final String filename) {
        final int pos = filename.lastIndexOf('.');
        return (pos != -1 && pos < filename.length()) ? filename.substring(pos + 1) : "";
    }

    /**
     * Stores the absolute form of the given file, so a relative file is fixed against the working
     * directory at construction time, not when it is later used.
     */
    public FileX(final File file) {
        super(file.getAbsolutePath());
    }

    public FileX(final String filename) {
        super(filename);
    }

    public FileX(final File parent, final String child) {
        super(parent, child);
    }

    public FileX(final String parent, final String child) {
        super(parent, child);
    }

    public String getType() {
        return getType(getName());
    }

    /**
     * Cuts at the last dot, so "archive.tar.gz" becomes "archive.tar" and ".profile" becomes an
     * empty string; a name without a dot is returned whole.
     */
    public String getNameWithoutType() {
        final String filename = getName();
        final int pos = filename.lastIndexOf('.');
        return pos == -1 ? filename : filename.substring(0, pos);
    }

    public void clean() throws IOException {
        clean((File[]) null);
    }

    /**
     * Empties this directory recursively but keeps the directory itself. Each child is built from
     * the absolute path and compared with the exceptions by File.equals, which compares path
     * strings, so an exception only matches when given in that same absolute form. Exceptions
     * apply to direct children only: a subdirectory that is not excepted is emptied through the
     * no-argument clean and then deleted. Deletion failures are logged by silentDelete and do not
     * stop the loop.
     */
    public void clean(final File... except) throws IOException {
        final List<File> notthese = except == null ? null : Arrays.asList(except);
        LogEx.info("    Cleaning directory: " + this);
        if (!isDirectory()) {
            throw new IOException("'" + this + "' is not a directory !");
        }
        for (final String filename : this.list()) {
            final FileX f = new FileX(ensureSlash(getAbsolutePath()) + filename);
            if (notthese == null || !notthese.contains(f)) {
                if (f.isDirectory()) {
                    // The subdirectory must be emptied first because File.delete refuses a
                    // non-empty directory.
                    f.clean();
                }
                LogEx.info("        Deleting: " + f);
                f.silentDelete();
            }
        }
    }

    /**
     * Returns true when nothing exists, false when emptying throws, and otherwise the result of
     * File.delete on the emptied directory.
     */
    @Deprecated
    public boolean deleteDir() {
        if (!exists()) {
            return true;
        }
        try {
            clean();
        } catch (final IOException ex) {
            return false;
        }

        return delete();
    }

    /**
     * Empties and then removes the directory, throwing on the first failure; a missing directory
     * counts as done.
     */
    public void simplifiedDeleteDir() throws IOException {
        if (!exists()) {
            return;
        }
        clean();
        simplifiedDelete();
    }

    /**
     * Same steps as simplifiedDeleteDir, but an IOException is logged instead of thrown, so
     * callers cannot tell success from failure.
     */
    public void silentDeleteDir() {
        if (!exists()) {
            return;
        }
        try {
            clean();
            simplifiedDelete();
        } catch (final IOException ex) {
            LogEx.severe(ex);
        }
    }

    /**
     * The new name is taken as a path on its own, so a relative name resolves against the working
     * directory, not against this file's parent.
     */
    public void rename(final String newName) throws IOException {
        rename(new FileX(newName));
    }

    /**
     * Turns a false result from File.renameTo into an IOException; the message tells files from
     * directories by checking this path, which still names the source after a failed rename.
     */
    public void rename(final FileX newName) throws IOException {
        LogEx.info("    Rename '" + getAbsolutePath() + "'\n    to     '" + newName + "'");
        if (!renameTo(newName)) {
            throw new IOException((isDirectory() ? "Directory: '" : "File: '") + this + "' could not renamed to '" + newName + "'.");
        }
    }

    /**
     * Places this file, treated as a temporary, into destination. A null filename discards it by
     * deleting it. Otherwise the destination directory is created if needed, and this file is
     * either unpacked there by ZipFileX.extract and then deleted, or renamed into destination
     * under the last path component of filename.
     */
    public void moveTempTo(final String filename, final FileX destination, final boolean extractZip) throws IOException {
        if (filename == null) {
            simplifiedDelete();
            return;
        }
        if (!destination.exists()) {
            destination.makeDirectories();
        }
        if (extractZip) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(this);
                ZipFileX.extract(in, destination);
            } finally {
                Closer.close(in);
            }
            simplifiedDelete();
        } else {
            // Keeps only the name after the last separator: "dir/sub/a.zip" gives position 7 and
            // so "a.zip"; a plain name yields -1 and is used unchanged.
            final int pos = posOfNameInAbsolute(filename);
            final FileX oldFile = new FileX(destination, (pos != -1) ? filename.substring(pos + 1) : filename);
            // An existing target is removed first because whether File.renameTo replaces an
            // existing file depends on the platform.
            if (oldFile.exists()) {
                oldFile.simplifiedDelete();
            }
            rename(oldFile);
        }
    }

    /**
     * Returns quietly when the file is already absent. A read-only file is made writable first,
     * since some platforms refuse to delete it otherwise. A SecurityException is logged and then
     * reported, like a false result from delete, as an IOException naming the absolute path.
     */
    public void simplifiedDelete() throws IOException {
        try {
            if (!exists()) {
                return;
            }
            if (!canWrite()) {
                setWritable(true);
            }
            if (delete()) {
                return;
            }
        } catch (final SecurityException ex) {
            LogEx.severe(ex);
        }
        throw new IOException("Could not delete file: " + getAbsolutePath());
    }

    public void silentDelete() {
        try {
            simplifiedDelete();
        } catch (final IOException ex) {
            LogEx.severe(ex);
        }
    }

    public void moveFiles(final String destPath) throws IOException {
        moveFiles(new FileX(ensureSlash(destPath)));
    }

    /**
     * Moves each entry of this directory into destDir by renaming. An entry missing at the
     * destination is renamed whole, file or directory; a directory that already exists there is
     * merged by moving its contents recursively, and the source directory itself stays behind. A
     * file whose name already exists at the destination is left where it is. destDir is not
     * created here.
     */
    public void moveFiles(final File destDir) throws IOException {
        final String sourcePath = getAbsolutePath();
        final String destPath = destDir.getAbsolutePath();
        LogEx.info("    Moving all files in directory: '" + sourcePath + "' to '" + destPath + "'");
        if (!isDirectory()) {
            throw new IOException("'" + sourcePath + "' is not a directory !");
        }
        final String[] files = this.list();
        for (final String element : files) {
            final FileX src = new FileX(ensureSlash(sourcePath) + element);
            final FileX dest = new FileX(ensureSlash(destPath) + element);
            // a directory missing at the destination is renamed as a whole below
            if (src.isDirectory() && dest.exists()) {
                src.moveFiles(dest);
            }
            // renameTo is only tried when dest is absent, so neither a merged directory nor a
            // clashing file reaches the exception.
            if (!dest.exists() && !src.renameTo(dest)) {
                throw new IOException("Could not rename directory '" + src.getAbsolutePath() + "' to '" + dest.getAbsolutePath() + "'");
            }
        }
    }

    public void copyFiles(final String destPath) throws IOException {
        copyFiles(new FileX(ensureSlash(destPath)));
    }

    /**
     * Copies the whole tree below this directory into destDir, creating destDir and each
     * subdirectory on the way down through the recursive call. Files go through copyFile, which
     * overwrites a destination file of the same name; files in destDir with no source counterpart
     * are kept.
     */
    public void copyFiles(final FileX destDir) throws IOException {
        final String sourcePath = getAbsolutePath();
        final String destPath = destDir.getAbsolutePath();
        LogEx.info("    Copying all files in directory: '" + sourcePath + "' to '" + destPath + "'");
        if (!isDirectory()) {
            throw new IOException("'" + sourcePath + "' is not a directory !");
        }
        // The listing is taken before destDir is created, so a destDir placed directly inside this
        // directory does not appear in it.
        final String[] files = this.list();
        if (!destDir.exists()) {
            destDir.makeDirectories();
        }
        for (final String element : files) {
            final FileX src = new FileX(ensureSlash(sourcePath) + element);
            final FileX dest = new FileX(ensureSlash(destPath) + element);
            if (src.isDirectory()) {
                src.copyFiles(dest);
            } else {
                src.copyFile(dest);
            }
        }
    }

    public void copyFile(final String destination) throws IOException {
        copyFile(new File(destination));
    }

    /**
     * Both files are opened before copying, so a missing source or an unwritable target surfaces
     * as FileNotFoundException, which is logged and rethrown; both streams are closed in the
     * finally block.
     */
    public void copyFile(final File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(this);
            out = new FileOutputStream(destinationFile);
            copyStream(in, out);
        } catch (final FileNotFoundException ex) {
            LogEx.severe(ex);
            throw ex;
        } finally {
            Closer.close(in, true);
            Closer.close(out, true);
        }
    }

    /**
     * Copies until end of input in CHUNKSIZE blocks; neither stream is closed, so the caller keeps
     * ownership of both.
     */
    public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        final InputStream bin = new BufferedInputStream(in, CHUNKSIZE);
        final OutputStream bout = new BufferedOutputStream(out, CHUNKSIZE);
        final byte[] buffer = new byte[CHUNKSIZE];
        int count;

        while ((count = bin.read(buffer)) != -1) {
            bout.write(buffer, 0, count);
        }
        // The buffered wrapper is never closed, so this flush pushes the last partial block into
        // out; without it up to CHUNKSIZE bytes would stay in the buffer.
        bout.flush();
    }

    /**
     * Replaces this file's contents with the whole stream and closes the passed-in stream as well
     * as the file, so the caller gives up ownership of in.
     */
    public void storeStream(final InputStream in) throws IOException {
        final FileOutputStream fileOutputStream = new FileOutputStream(this);
        try {
            copyStream(in, fileOutputStream);
        } finally {
            Closer.close(in);
            Closer.close(fileOutputStream);
        }
    }

    /**
     * Creates each missing directory along the absolute path, one level at a time with mkdir.
     * Backslashes become slashes, the path is split on '/' with the separators kept as tokens and
     * rebuilt as File.separator: "/a/b" yields "/", "a", "/", "b", so "/a" and then "/a/b" are
     * checked and created. The loop stops at the first failing mkdir and returns false; an
     * existing path returns true unchanged.
     */
    public boolean makeDirectories() {
        final String path = getAbsolutePath();
        final StringTokenizer st = new StringTokenizer(path.replace('\\', '/'), "/", true);
        final StringBuilder newPath = new StringBuilder();
        boolean success = true;

        while (st.hasMoreTokens() && success) {
            final String token = st.nextToken();
            if ("/".equals(token)) {
                newPath.append(File.separator);
                continue;
            }
            newPath.append(token);
            final File f = new File(newPath.toString() + File.separator);

            if (!f.exists()) {
                success = f.mkdir();
            }
        }

        return success;
    }

    /**
     * Lists every entry below this directory, recursively, as paths relative to it; directory
     * entries end with File.separator and come directly before their contents.
     */
    public String[] filesIn() {
        final List<String> files = new ArrayList<String>();

        filesIn(ensureSlash(getAbsolutePath()), "", files);
        return files.toArray(new String[files.size()]);
    }

    /**
     * Searches depth first: each folder is checked for filename, and if it is absent there, all of
     * that folder's subdirectories are searched before the next folder. With topFolder set, the
     * first match must canonicalise inside topFolder, or the search ends with null without trying
     * other folders. Example: topFolder "/srv/www", folder "/srv/www", filename "../etc/x"
     * canonicalises to "/srv/etc/x" and returns null. topFolder is used as given, without
     * canonicalising.
     */
    public static FileX lookupFile(final String filename, final String topFolder, final Collection<File> folders) {
        if (folders == null) {
            return null;
        }
        for (final File folder : folders) {
            FileX f = new FileX(folder, filename);
            if (f.exists()) {
                if (topFolder != null) {
                    try {
                        final String canonicalPath = f.getCanonicalPath();
                        // A trailing separator is added when missing, so "/srv/www" cannot match
                        // "/srv/wwwold/..." by plain prefix.
                        if (canonicalPath.startsWith(topFolder.endsWith(File.separator) ? topFolder : topFolder + File.separator)) {
                            return f;
                        }
                        LogEx.severe("!!! Security alert. Attempt to access files via non canonical path: " + canonicalPath);
                        return null;
                    } catch (final IOException ex) {
                        LogEx.severe(ex);
                        return null;
                    }
                }
                return f;
            }
            final File[] subFolders = folder.listFiles(DirectoryFileFilter.INSTANCE);
            f = lookupFile(filename, topFolder, Arrays.asList(subFolders));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static String fileToUri(final String filename) {
        return filename == null ? null : new File(filename).toURI().toString();
    }

    /**
     * Inverse of fileToUri. A string that is not a valid URI is logged and yields null; a valid
     * URI that is not a hierarchical file URI makes the File constructor throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String uriToFile(final String uri) {
        try {
            return uri == null ? null : new File(new URI(uri)).getAbsolutePath();
        } catch (final URISyntaxException ex) {
            LogEx.severe(ex);
            return null;
        }
    }

    /**
     * Truncates at the first NUL character, so "a.txt" followed by NUL and ".jpg" becomes "a.txt";
     * null passes through.
     */
    public static String preventNullByte(final String filename) {
        if (filename == null) {
            return null;
        }
        final int pos = filename.indexOf('\0');
        return (pos != -1) ? filename.substring(0, pos) : filename;
    }

    /**
     * Collects the given files below the path. A name that does not exist as given
     * is retried with its ISO-8859-1 bytes decoded as UTF-8. Directories are
     * expanded to the files they contain.
     * @param path              The path where the filenames reside in
     * @param filenames         The encoded filenames to query
     * @return                  A set of canonicalised files, or null if a file lies outside the path
     * @throws IOException      If a canonical path cannot be determined
     */
    public static Set<File> safeFilesIn(final String path, final String... filenames) throws IOException {
        final Set<File> files = new TreeSet<File>();
        // Canonicalising the base resolves links and "..", so both comparisons below are made
        // between canonical strings.
        final String basePath = new FileX(path, "").getCanonicalPath();
        final String basePrefix = ensureSlash(basePath);

        for (String fn : filenames) {
            FileX file = new FileX(path, fn);
            if (!file.exists()) {
                // Recovers names whose UTF-8 bytes were read one byte per character: "é" seen as
                // "Ã©" turns back into "é", since ISO-8859-1 maps each character to exactly one
                // byte. A name that exists under neither form is skipped silently.
                file = new FileX(path, new String(fn.getBytes(Charset.forName("ISO-8859-1")), "UTF-8"));
                if (!file.exists()) {
                    continue;
                }
            }

            final String filePath = file.getCanonicalPath();
            // Accepts the base itself or anything below it; the prefix ends with a separator, so
            // base "/data" does not admit "/database/x". One name outside the base makes the whole
            // call return null, dropping files already collected.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
                return null;
            }
            if (file.isDirectory()) {
                // Relative paths from filesIn are joined onto the canonical directory path;
                // directory entries are dropped so only files are added, and the TreeSet keeps
                // them sorted and without duplicates.
                final String[] subFiles = file.filesIn();
                for (final String element : subFiles) {
                    final FileX child = new FileX(filePath, element);
                    if (!child.isDirectory()) {
                        files.add(child);
                    }
                }
            } else {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Walks basePath + offsetPath and adds each entry as offsetPath plus its name; a missing start
     * directory adds nothing. Example: base "/r/" holding directory "b" with file "c" adds "b/"
     * and then "b/c", using the platform separator. basePath must end with a separator, which
     * filesIn() ensures through ensureSlash.
     */
    protected static void filesIn(final String basePath, final String offsetPath, final List<String> files) {
        final File dir = new File(basePath + offsetPath);
        if (!dir.exists()) {
            return;
        }
        // read the files
        final String[] answer = dir.list();
        for (int i = 0; i < answer.length; i++) {
            final File file = new File(basePath + offsetPath + answer[i]);
            final boolean isDir = file.isDirectory();
            if (isDir) {
                // The separator is appended in the array itself so the same string serves as the
                // listed entry and as the next offsetPath for the recursion.
                answer[i] = answer[i] + File.separator;
            }
            files.add(offsetPath + answer[i]);
            if (isDir) {
                filesIn(basePath, offsetPath + answer[i], files);
            }
        }
    }

    public byte[] readRaw() throws IOException {
        return readRaw(-1);
    }

    /**
     * A firstBytes of -1 means the whole file; otherwise the count is capped at the file length,
     * so a 100-byte file asked for 10 gives 10 and asked for 500 gives 100. The single read call
     * has to deliver the full count, or an IOException without message is thrown.
     */
    public byte[] readRaw(final int firstBytes) throws IOException {
        final int size = (int) length();
        final int numOfBytes = firstBytes == -1 ? size : Math.min(size, firstBytes);
        FileInputStream in = null;
        try {
            in = new FileInputStream(this);
            final byte[] buffer = new byte[numOfBytes];
            final int readBytes = in.read(buffer, 0, numOfBytes);
            if (readBytes != numOfBytes) {
                throw new IOException();
            }
            return buffer;
        } finally {
            Closer.close(in);
        }
    }

    /**
     * Asks Encoding.charsetOf for the file's charset; when that yields null, names ending in
     * ".xml" fall back to UTF-8 and all others to the platform default. Passing charset.name()
     * means a detected UTF-8 file reaches read(String) as "UTF-8" and gets its byte-order mark
     * removed.
     */
    public String read() throws IOException {
        Charset charset = Encoding.charsetOf(this, null, true);
        if (charset == null) {
            charset = getName().endsWith(".xml") ? Charset.forName("UTF-8") : Charset.defaultCharset();
        }
        return read(charset.name());
    }

    /**
     * A null encoding reads with FileReader in the platform default; an encoding the runtime does
     * not support is logged and then read the same way instead of failing.
     */
    public String read(final String encoding) throws IOException {
        Reader reader = null;
        final StringBuilder sb = new StringBuilder((int) length());
        try {
            if (encoding == null) {
                reader = new BufferedReader(new FileReader(this), CHUNKSIZE);
            } else {
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(this), encoding), CHUNKSIZE);
                } catch (final UnsupportedEncodingException e) {
                    LogEx.info("Unsupported Encoding : " + encoding);
                    reader = new BufferedReader(new FileReader(this), CHUNKSIZE);
                }
            }
            int size;
            final char[] buffer = new char[1024];
            while ((size = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, size);
            }
        } finally {
            Closer.close(reader);
        }
        String text = sb.toString();
        // Drops a leading U+FEFF byte-order mark only when the caller named exactly "UTF-8"; other
        // spellings such as "utf8" keep it.
        if ("UTF-8".equals(encoding) && text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return text;
    }

    public void write(final String text) throws IOException {
        write(text, null);
    }

    /**
     * Replaces the file contents with text; a null encoding writes with FileWriter in the platform
     * default, otherwise OutputStreamWriter uses the named charset and raises
     * UnsupportedEncodingException for an unknown name.
     */
    public void write(final String text, final String encoding) throws IOException {
        Writer writer = null;
        try {
            if (encoding == null) {
                writer = new FileWriter(this);
            } else {
                writer = new OutputStreamWriter(new FileOutputStream(this), encoding);
            }
            writer.write(text);
        } finally {
            Closer.close(writer);
        }
    }

    public Charset getEncoding(final boolean onlySafe) throws IOException {
        return Encoding.charsetOf(this, onlySafe);
    }

    /**
     * Same detection call as read() makes, but with UTF-8 passed where read() passes null.
     */
    public Charset getXMLEncoding() throws IOException {
        return Encoding.charsetOf(this, Charset.forName("UTF-8"), true);
    }

    /**
     * Adds File.length of each entry; missing files count as 0, since File.length returns 0 for
     * them.
     */
    public static long sumSize(final Collection<File> files) {
        long sumSize = 0;
        for (final File f : files) {
            sumSize += f.length();
        }
        return sumSize;
    }

    /**
     * Picks the unit by thresholds of 1024 and 1024 × 1024: 1023 gives "1023 Bytes", 1536 gives
     * "1.5 KB", 3145728 gives "3 MB". Numbers use the default locale's NumberFormat with at most
     * two decimals, so the decimal mark varies by locale; sizes beyond 1024 MB still show in MB.
     */
    public String formatSize() {
        final int KBSIZE = 1024;
        final int MBSIZE = 1024 * KBSIZE;
        final long length = length();

        if (length < KBSIZE) {
            return length + " Bytes";
        }

        final NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        if (length < MBSIZE) {
            return formatter.format(length / 1024.0) + " KB";
        }
        return formatter.format(length / (1024.0 * 1024.0)) + " MB";
    }

    static {
        // Runs at class initialisation after the field initialiser above, so the set is filled
        // before any isImageFile call.
        Collections.addAll(IMG_EXTS, new String[] { "png", "gif", "jpg", "jpeg" });
    }

    /**
     * Compares the extension lower-cased, so "photo.JPG" counts; a name without a dot has an empty
     * extension and is never an image.
     */
    public boolean isImageFile() {
        return FileX.IMG_EXTS.contains(getType().toLowerCase(Locale.getDefault()));
    }

    /**
     * Dimension(-1, -1) marks an image that ImageX failed to read with an IOException; other
     * exceptions are not caught.
     */
    public Dimension getImageSize() {
        try {
            ImageX image = new ImageX(this, true);
            return new Dimension(image.getWidth(), image.getHeight());
        } catch (IOException ex) {
            return new Dimension(-1, -1);
        }
    }

    /**
     * Null or empty gives "" rather than a lone separator, so ensureSlash("") + name stays
     * relative. A path already ending in '/' or '\\' is returned unchanged on any platform;
     * otherwise File.separator is appended.
     */
    public static String ensureSlash(final String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        final char end = path.charAt(path.length() - 1);
        if (end == '\\' || end == '/') {
            return path;
        }
        return path + File.separator;
    }

    /**
     * The ending is appended as given with no dot or separator inserted; since the time part stops
     * at seconds, two calls in the same second with the same ending return the same name.
     */
    public static String createUniqueFilename(final String ending) {
        return DateAccessor.format(new Date(), "yyMMdd-HH-mm-ss") + ending;
    }

    /**
     * Prefers the last backslash and looks for '/' only when there is none; returns -1 for a bare
     * name.
     */
    public static int posOfNameInAbsolute(final String absoluteFileName) {
        final int pos = absoluteFileName.lastIndexOf('\\');

        return pos == -1 ? absoluteFileName.lastIndexOf('/') : pos;
    }

    public boolean checkFileName() {
        return checkFileName(getName());
    }

    /**
     * False for null or for a name containing any FORBIDDENCHARS character, such as "a+b.txt"; an
     * empty string passes.
     */
    public static boolean checkFileName(final String name) {
        if (name == null) {
            return false;
        }

        for (int i = 0; i < FORBIDDENCHARS.length(); i++) {
            if (name.indexOf(FORBIDDENCHARS.charAt(i)) != -1) {
                return false;
            }
        }
        return true;
    }
}
