package services.pescado.common;

/**
 * Creates the fault that the PESCaDO services throw.
 */
public final class PESCaDOExceptionEx {

    /**
     * Create the exception.
     *
     * @param message the message
     * @param details further details, may be empty
     * @param service the name of the service that raised the fault, e.g. "FS"
     * @return the exception
     */
    public static PESCaDOException with(final String message, final String details, final String service) {
        return with(message, details, service, null);
    }

    /**
     * Create the exception.
     *
     * @param message the message
     * @param details further details, may be empty
     * @param service the name of the service that raised the fault, e.g. "FS"
     * @param cause the cause, may be null
     * @return the exception
     */
    public static PESCaDOException with(final String message, final String details, final String service, final Throwable cause) {
        PESCaDOFault fault = new PESCaDOFault();
        fault.setMessage(message);
        fault.setDetails(details);
        fault.setService(service);
        return new PESCaDOException(message, fault, cause);
    }

    /**
     * Do nothing.
     */
    private PESCaDOExceptionEx() {
        // do nothing
    }
}
