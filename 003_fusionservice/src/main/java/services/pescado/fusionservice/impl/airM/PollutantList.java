/*
 * Root pollutants element whose pollutant children become PollutantLink entries; the override only
 * gives the inherited list that element name.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "pollutants")
public class PollutantList extends BaseLinkList<Pollutant, PollutantLink>
{
   @Override
   @XmlElement(name = "pollutant")
   public List<PollutantLink> getLinks()
   {
      return super.getLinks();
   }
}
