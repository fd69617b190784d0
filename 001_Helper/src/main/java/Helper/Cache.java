package Helper;

/**
 * Intended for caches, that can be flushed by outside components.
 */
public interface Cache {

    /**
     * Synchronized flush. Implementation must take care of thread synchronization.
     */
    void flush();
}
