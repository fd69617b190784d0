/*
 * Root indexes element listing legend links; getLinks is overridden only to give the inherited
 * list the index element name.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "indexes")
public class LegendList extends BaseLinkList<Legend, LegendLink>
{
   @Override
   @XmlElement(name = "index")
   public List<LegendLink> getLinks()
   {
      return super.getLinks();
   }
}
