/*
 * Maps a named category element whose pollutants wrapper holds pollutant links, not whole
 * pollutants. setRepository stores the repository and then passes it to that list of links.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A container class for {@link Pollutant}s
 */
@XmlRootElement(name = "category")
@XmlAccessorType(XmlAccessType.NONE)
public class PollutantCategory extends BaseModelObject implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   @XmlElementWrapper(name = "pollutants")
   @XmlElement(name = "pollutant")
   private List<PollutantLink> pollutants = new ArrayList<PollutantLink>();

   @Override
   public String getName()
   {
      return name;
   }

   /**
    * Despite its name, this returns this category's pollutant links, the same list the object
    * holds.
    */
   public List<PollutantLink> getLayers()
   {
      return pollutants;
   }
   
   @Override
   public void setRepository(IModelRepository repository)
   {
      super.setRepository(repository);
      copyRepository(pollutants);
   }
}
