/*
 * Orders collections by their element count through the inherited integer comparison, ascending or
 * descending as set at construction.
 */
package Helper.comparator;

import java.util.Collection;

public class CollectionSizeComparator extends IntegerComparator<Collection<?>> {
    private static final long serialVersionUID = 6925770713163672334L;

    public CollectionSizeComparator(boolean orderAsc){
        super(orderAsc);
    }

    @Override
    public int getInteger(Collection<?> object) {
        return object.size();
    }

}
