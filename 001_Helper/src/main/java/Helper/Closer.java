/*
 * Closes Closeable resources and JDBC result sets and statements while swallowing the checked
 * exception a close throws, so cleanup code needs no try block of its own. A null argument is
 * ignored, and each one-argument overload delegates with logging off.
 */
package Helper;

import Helper.logging.LogEx;

import java.io.Closeable;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class for closing {@link Closeable}, {@link ResultSet} and {@link Statement} objects.
 */
public final class Closer {

    public static void close(Closeable c) {
        close(c, false);
    }

    public static void close(Closeable c, boolean log) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ex) {
            handleException(log, ex);
        }
    }

    public static void close(ResultSet r) {
        close(r, false);
    }

    public static void close(ResultSet r, boolean log) {
        if (r == null) {
            return;
        }
        try {
            r.close();
        } catch (SQLException ex) {
            handleException(log, ex);
        }
    }

    public static void close(Statement s) {
        close(s, false);
    }

    public static void close(Statement s, boolean log) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (SQLException ex) {
            handleException(log, ex);
        }
    }

    /**
     * Only when log is true is the failure written through LogEx at severe level and also printed
     * to standard error; otherwise it is dropped without a trace.
     */
    private static void handleException(boolean log, Exception ex) {
        if (log) {
            LogEx.severe(ex);
            ex.printStackTrace();
        }
    }

    private Closer() {
    }
}
