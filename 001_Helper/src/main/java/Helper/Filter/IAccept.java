package Helper.Filter;

public interface IAccept< T >
{



   /**
    * Determines whether this objects is accepted by following the
    * underlying rule(s) or not
    * @param object The object which has to be tested
    * @return <code>true</code> if and only if the object was accepted
    */
   boolean accept( T object );
}
