package Helper.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator class for comparison of objects, which can be cast to
 * {@link Double}.
 *
 */
public abstract class DoubleComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 261214530831360487L;

    private boolean orderAsc;

    /**
     * Instantiates a comparator.
     */
    public DoubleComparator() {
        this(true);
    }

    /**
     * Instantiates a comparator.
     *
     * @param orderAsc flag, wether the ordering is ascending (true) or descending (false)
     */
    public DoubleComparator(boolean orderAsc) {
        this.orderAsc = orderAsc;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(T o1, T o2) {
        int compare = Double.compare(getDouble(o1), getDouble(o2));

        return orderAsc ? compare : -compare;
    }

    /**
     * Returns a {@link Double} object as double value for the given argument.
     * It is used to convert argument objects to a {@link Double}.
     *
     * @param arg The object to get the double value
     * @return The double value extracted from the object
     */
    public abstract double getDouble(T arg);
}
