/*
 * Maps a results element whose point children are nested picks, each pairing a layer link with a
 * legend row. The outer object is marked IsCacheUnfriendly, so SimpleCachingRepository asks its
 * parent for it on every call. setRepository passes the repository to the list of picks, and the
 * nested pick's own setRepository passes it on to its layer link.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="results")
public class PickResults extends BaseModelObject implements IsCacheUnfriendly
{
   @XmlAccessorType(XmlAccessType.FIELD)
   public static class PickResult extends BaseModelObject
   {
      @XmlElement(required = true)
      private LayerLink layer;

      @XmlElement(required = true)
      private Legend.Row result;

      public LayerLink getLayer()
      {
         return layer;
      }

      public Legend.Row getResult()
      {
         return result;
      }
      
      @Override
      public void setRepository(IModelRepository repository)
      {
         super.setRepository(repository);
         copyRepository(layer);
      }
   }

   @XmlElement(name = "point")
   private List<PickResult> results = new ArrayList<PickResult>();

   public List<PickResult> getResults()
   {
      return results;
   }
   
   @Override
   public void setRepository(IModelRepository repository)
   {
      super.setRepository(repository);
      copyRepository(results);
   }
}
