package services.pescado.fusionservice.impl.airM;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Caches objects per class and href, except cache unfriendly types
 */
public class SimpleCachingRepository implements IModelRepository
{
   private IModelRepository parent;

   public SimpleCachingRepository(IModelRepository parent)
   {
      this.parent = parent;
   }

   private ConcurrentMap<Class<?>, ConcurrentMap<String, Object>> maps = new ConcurrentHashMap<Class<?>, ConcurrentMap<String, Object>>();

   private <T> T getParentObject(String href, Class<T> klass)
   {
      Object o = parent.getObject(href, klass);
      if (o instanceof IModelObject)
         ((IModelObject) o).setRepository(this);
      return klass.cast(o);
   }

   @Override
   public <T> T getObject(String href, Class<T> klass)
   {
      // somethings you just never want to get from cache
      if (IsCacheUnfriendly.class.isAssignableFrom(klass))
         return getParentObject(href, klass);

      // now ask the cache
      ConcurrentMap<String, Object> map = maps.get(klass);
      if (map == null)
      {
         maps.putIfAbsent(klass, new ConcurrentHashMap<String, Object>());
         map = maps.get(klass);
      }

      Object o = map.get(href);
      if (o == null) // if someone else beats us to it, their object is kept
      {
         o = getParentObject(href, klass);
         map.putIfAbsent(href, o);
         o = map.get(href);
      }
      return klass.cast(o);
   }

}
