package Helper.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formatter printing log messages as plain text (no class or method name)
 */
public class PlainFormatter extends Formatter {

    /**
     * Formats the log message as plain text
     * @param record record to render
     * @return generated message
     */
    @Override
    public String format(LogRecord record) {
        StringBuilder msg = new StringBuilder();

        String rmsg = record.getMessage();
        if (rmsg != null) {
            msg.append(rmsg).append("\n");
        }

        Throwable ex = record.getThrown();
        if (ex != null) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            msg.append(sw.toString()).append("\n");
        }

        return msg.toString();
    }
}
