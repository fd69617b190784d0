/*
 * Root regions element whose region children become RegionLink entries; the override only gives
 * the inherited list that element name.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "regions")
public class RegionList extends BaseLinkList<Region, RegionLink>
{
   @Override
   @XmlElement(name = "region")
   public List<RegionLink> getLinks()
   {
      return super.getLinks();
   }
}
