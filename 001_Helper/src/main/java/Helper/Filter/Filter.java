package Helper.Filter;

import java.util.Collection;
import java.util.List;

public interface Filter< T > extends IAccept< T >
{



   /**
    * Filters the passed object array and returns only those elements
    * which are accepted.
    * @param array The objects which have to be filtered
    * @return All elements which are accepted
    */
   T[] filter( T[] array );



   /**
    * Filters the passed object list and returns only those elements
    * which are accepted.
    * @param list The objects which have to be filtered
    * @return All elements which are accepted
    */
   List< T > filter( Collection< T > list );

}
