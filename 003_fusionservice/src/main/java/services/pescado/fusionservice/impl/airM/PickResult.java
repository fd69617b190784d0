/*
 * Maps a results element holding one layer link and one legend row, read by field access. It is
 * marked IsCacheUnfriendly, so SimpleCachingRepository fetches it from its parent every time
 * instead of caching it.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "results")
@XmlAccessorType(XmlAccessType.FIELD)
public class PickResult extends BaseModelObject implements IsCacheUnfriendly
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
      // Stores the repository here, then passes it on to the layer link.
      super.setRepository(repository);
      copyRepository(layer);
   }
}
