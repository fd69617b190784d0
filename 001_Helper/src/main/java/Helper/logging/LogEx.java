package Helper.logging;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper class making Logger easily accessible
 */
public class LogEx {

    /** Default logging facility (if not set elsewhere) */
    private static Logger logger = Logger.getLogger("Helper");

    /**
     * Set logger for this package
     * @param l the logger to use
     */
    public static synchronized void setLogger(Logger l) {
        logger = l;
    }

    /**
     * Returns the Logger object
     * @return logger object to log information
     */
    public static synchronized Logger getLogger() {
        return logger;
    }

    /**
     * Sets formatter to log messages
     * @param formatter formatter to use by all handlers of the root logger
     */
    public static void setFormatter(Formatter formatter) {
        for (Handler handler : Logger.getLogger("").getHandlers()) {
            handler.setFormatter(formatter);
        }
    }

    /**
     * Log a finest message.
     * @param msg The message
     */
    public static void finest(String msg) {
        logger.finest(msg);
    }

    /**
     * Log a fine message.
     * @param msg The message
     */
    public static void fine(String msg) {
        logger.fine(msg);
    }

    /**
     * Log a info message.
     * @param msg The message
     */
    public static void info(String msg) {
        logger.info(msg);
    }

    /**
     * Log a warning message.
     * @param msg The message
     */
    public static void warning(String msg) {
        logger.warning(msg);
    }

    /**
     * Log an exception (throwable) at level SEVERE.  The message is obtained from the exception
     * parameter by calling its getLocalizedMessage method.
     *
     * @param ex The exception
     */
    public static void severe(Throwable ex) {
        severe(ex.getLocalizedMessage(), ex);
    }

    /**
     * Log an exception (throwable) at level SEVERE with message.
     *
     * @param msg The message
     * @param ex The exception
     */
    public static void severe(String msg, Throwable ex) {
        logger.log(Level.SEVERE, msg, ex);
    }

    /**
     * Log a severe message.
     * @param msg The message
     */
    public static void severe(String msg) {
        logger.severe(msg);
    }

    /**
     * Prevent instantiation
     */
    protected LogEx() {
    }
}
