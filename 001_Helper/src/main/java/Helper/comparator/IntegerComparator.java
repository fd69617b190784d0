package Helper.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator class for comparison of objects, which can be cast to {@link Integer}.
 * 
 */
public abstract class IntegerComparator<T> implements Comparator<T>, Serializable {
    
    private static final long serialVersionUID = -5973397268303145301L;
    
    private boolean orderAsc;

    /**
     * Instantiates a comparator.
     */
    public IntegerComparator() {
        this(true);
    }

    /**
     * Instantiates a comparator.
     * 
     * @param orderAsc flag, wether the ordering is ascending (true) or descending (false)
     */
    public IntegerComparator(boolean orderAsc) {
        this.orderAsc = orderAsc;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(T o1, T o2) {
        int i1 = getInteger(o1);
        int i2 = getInteger(o2);
        if (i1 == i2) {
            return 0;
        } else {
            int result = i1 < i2 ? -1 : 1;
            return orderAsc ? result : -result;
        }
    }

    /**
     * Returns a {@link Integer} object as integer value for the given argument.
     * It is used to convert argument objects to a {@link Integer}.
     * 
     * @param arg The object to get the integer value
     * @return The integer value extracted from the object
     */
    public abstract int getInteger(T arg);
}
