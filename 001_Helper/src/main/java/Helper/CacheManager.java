package Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to manage collection of Caches. Custom cache-managing classes may use this class to synchronize caches
 * with external components.
 */
public class CacheManager {

    private final List<Cache> caches = new ArrayList<>();

    public void add(Cache cache) {
        synchronized (caches) {
            caches.add(cache);
        }
    }

    public void remove(Cache cache) {
        synchronized (caches) {
            caches.remove(cache);
        }
    }

    /**
     * Provides iterator that is from copy of the internal list, i.e. the underlying collection does not change
     * while iterating.
     */
    public Iterator<Cache> iterator() {
        synchronized (caches) {
            return new ArrayList<>(caches).iterator();
        }
    }

    public void flush() {
        synchronized (caches) {
            for (Cache cache : caches) {
                cache.flush();
            }
        }
    }
}
