/*
 * Turns a subclass's accept rule into filtering of arrays and collections. Both filter methods
 * hand the elements to filterHelper, which keeps the accepted ones in their original order.
 */
package Helper.Filter;

import Helper.logging.LogEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class DefaultFilter< T > implements Filter< T >
{

   @SuppressWarnings("unchecked")
   /*
    * @see Helper.Filter.Filter#filter(T[])
    */
   @Override
   public T[] filter( final T[] array )
   {
      // A null array gives an empty result instead of an exception.
      final List< T > result = (array == null) ? new ArrayList<T>() : filterHelper(Arrays.asList(array));
      // keep the component type of the passed array
      return (array == null) ? (T[])result.toArray() : result.toArray(Arrays.copyOf(array, 0));
   }



   /*
    * @see Helper.Filter.Filter#filter(Collection)
    */
   @Override
   public List< T > filter( final Collection< T > list )
   {
      return (list == null) ? new ArrayList<T>() : filterHelper(list);
   }



   /*
    * Do the real filtering.
    */
   protected List< T > filterHelper( final Collection< T > list )
   {
      final List< T > answer = new ArrayList<T>();
      if (list != null)
      {
         for (final T element : list)
         {
            try
            {
               if (accept(element))
               {
                  answer.add(element);
               }
            }
            catch (final Throwable ex)
            {
               // An element whose test throws is logged and left out, and filtering goes on with
               // the next element.
               LogEx.severe(ex);
            }
         }
      }
      return answer;
   }


}
