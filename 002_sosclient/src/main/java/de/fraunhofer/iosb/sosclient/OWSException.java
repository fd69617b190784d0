package de.fraunhofer.iosb.sosclient;

import net.opengis.ows._1.ExceptionReport;
import net.opengis.ows._1.ExceptionType;

/**
 * An exception that was returned by the server
 */
public class OWSException extends Exception {
    private static final long serialVersionUID = 8568003858035617776L;

    /**
     * Build an instance from a report.
     * 
     * @param report the report.
     * @return  the exception.
     */
    public static OWSException build(ExceptionReport report) {
        final StringBuilder sb = new StringBuilder();
        for (ExceptionType exception : report.getException()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(exception.getExceptionCode()).append(": ").append(exception.getExceptionText());
        }
        return new OWSException(sb.toString());
    }

    public OWSException(String message) {
        super(message);
    }

    public OWSException(Exception ex) {
        super(ex);
    }
    
}
