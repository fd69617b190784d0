/*
 * Loads an object by unmarshalling XML from the href URL with JAXB. A model object also gets this
 * repository and its href before it is returned. Any failure, including a malformed URL, is
 * rethrown wrapped in a RuntimeException.
 */
package services.pescado.fusionservice.impl.airM;

import java.net.URL;

import javax.xml.bind.JAXB;

public class SimpleRemoteRepository implements IModelRepository
{

   @Override
   public <T> T getObject(String href, Class<T> klass)
   {
      try
      {
         T o = JAXB.unmarshal(new URL(href), klass);
         if (o instanceof IModelObject)
         {
            IModelObject mo = (IModelObject) o;
            mo.setRepository(this);
            mo.setHRef(href);
         }
         return o;
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

}
