package Helper.iterate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator which wraps multiple iterators into one sequence of elements
 */
public class CombinedIterator<T> implements Iterator<T> {

    /** Set of iterators to be processed in the order they are added */
    private final List<Iterator<T>> iterators = new ArrayList<Iterator<T>>();

    /** Superiterator allowing to seek through multiple iterators */
    private Iterator<Iterator<T>> iterIter = null;
    /** The iterator which returns the next element */
    private Iterator<T> currentIterator = null;

    /**
     * Adds new elements iterator.
     * @param iter iterator to be added
     */
    public void add(Iterator<T> iter) {
        iterators.add(iter);
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        if (iterIter == null) {
            iterIter = iterators.iterator();
        }
        // empty iterators are passed over
        while ((currentIterator == null) || !currentIterator.hasNext()) {
            if (!iterIter.hasNext()) {
                // there are no more iterators, we are done.
                return false;
            }
            // take the next iterator from parent
            currentIterator = iterIter.next();
        }
        // now try to get a next element
        return currentIterator.hasNext();
    }

    /** {@inheritDoc} */
    @Override
    public T next() {
        return currentIterator.next();
    }

    /** {@inheritDoc} */
    @Override
    public void remove() {
        currentIterator.remove();
    }
}
