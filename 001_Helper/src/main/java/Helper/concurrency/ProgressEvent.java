/*
 * Carries one progress report from a task: optional information, current and maximum counts,
 * finished and cancelled flags, and an exception or result. Its fields are set only in
 * constructors, and each shorter constructor feeds the full one.
 */
package Helper.concurrency;

public class ProgressEvent<T> {

    private Object information;
    /**
     * -1 marks a count that was not given.
     */
    private long current = -1, max = -1;
    private boolean finished = false, cancelled;
    private Throwable exception;
    private T result;

    public ProgressEvent(Object information) {
        this(information, -1, -1);
    }

    public ProgressEvent(long current, long max) {
        this(null, current, max);
    }

    /**
     * The full constructor first leaves finished and cancelled false and exception and result
     * null, and then the counts are filled in here.
     */
    public ProgressEvent(Object information, long current, long max) {
        this(information, false, false, null, null);
        this.current = current;
        this.max = max;
    }

    public ProgressEvent(Object information, boolean finished, boolean cancelled, Throwable exception, T result) {
        this.information = information;
        this.exception = exception;
        this.finished = finished;
        this.cancelled = cancelled;
        this.result = result;
    }

    public Object getInformation() {
        return information;
    }

    public long getCurrent() {
        return current;
    }

    public long getMaximum() {
        return max;
    }

    public Throwable getException() {
        return exception;
    }

    public T getResult() {
        return result;
    }

    public boolean hasFinished() {
        return finished;
    }

    public boolean hasCancelled() {
        return cancelled;
    }

    /**
     * String.valueOf yields "null" when no information was given.
     */
    public String toString() {
        return String.valueOf(information);
    }
}
