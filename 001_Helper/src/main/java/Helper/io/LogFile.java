/*
 * Appends timestamped text lines to a file through a process-wide instance that init installs and
 * get returns. When the file cannot be opened, init still installs an instance without writer,
 * whose log calls do nothing, and rethrows the error. The writer is closed only by a JVM shutdown
 * hook.
 */
package Helper.io;

import Helper.Closer;
import Helper.logging.LogEx;

import java.io.Closeable;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class LogFile {

    /**
     * Stays null until init runs, so get returns null before then.
     */
    private static LogFile    instance;

    public static LogFile get() {

        return instance;
    }

    public static synchronized void init(String fileName) throws IOException {
        try {
            instance = new LogFile(fileName);
        } catch (IOException ex) {
            instance = new LogFile(null);
            throw ex;
        }
    }

    FileWriter  writer;

    public LogFile(String fileName) throws IOException {
        if (fileName == null) {
            writer = null;
            return;
        }

        try {
            // Append mode keeps earlier log content; the hook registered next closes the writer
            // when the JVM shuts down.
            writer = new FileWriter(fileName, true);

            Runtime.getRuntime().addShutdownHook(new Thread() {

                @Override
                public void run() {
                    Closer.close(writer, true);
                }
            });
        } catch (IOException ex) {
            writer = null;
            throw ex;
        }
    }

    public void log(String text) {
        if (writer == null) {
            return;
        }

        try {
            // Each line is a timestamp with milliseconds, then " #  ", then the text and a
            // newline.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
            writer.write(df.format(new Timestamp(System.currentTimeMillis())));
            writer.write(" #  ");
            writer.write(text + "\n");
        } catch (IOException ex) {
            LogEx.severe(ex);
        }
    }

    public void log(Throwable ex) {
        // Prints the trace to standard error as well as writing it to the file through log.
        ex.printStackTrace();

        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        log(sw.toString());
    }

    public void closeAndLogOnException(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException ex) {
            log(ex);
        }
    }
}
