/*
 * Accepts an object only when every acceptor given at construction accepts it, and inherits array
 * and collection filtering from DefaultFilter.
 */
package Helper.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CombinationFilter< T > extends DefaultFilter< T >
{
   private List< IAccept< T >> acceptors = new ArrayList< IAccept< T >>();



   /**
    * Creates a new instance of {@link CombinationFilter}
    */
   public CombinationFilter( final IAccept< T >... acceptors )
   {
      this(Arrays.asList(acceptors));
   }



   /**
    * Creates a new instance of {@link CombinationFilter}
    */
   public CombinationFilter( final Collection< IAccept< T >> acceptors )
   {
      super();
      // The acceptors are copied into this filter's own list, so later changes to the passed
      // collection do not affect it.
      this.acceptors.addAll(acceptors);
   }



   @Override
   public boolean accept( final T object )
   {
      // Stops at the first acceptor that rejects. With no acceptors, every object is accepted.
      for (final IAccept< T > filter : this.acceptors)
      {
         if (!filter.accept(object))
         {
            return false;
         }
      }
      return true;
   }
}
