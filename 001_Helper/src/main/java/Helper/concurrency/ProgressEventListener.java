/*
 * Callback through which each ProgressEvent of a task reaches its observers.
 */
package Helper.concurrency;

import java.util.EventListener;

public interface ProgressEventListener<T> extends EventListener {
    public void taskProgressed(ProgressEvent<T> event);
}
