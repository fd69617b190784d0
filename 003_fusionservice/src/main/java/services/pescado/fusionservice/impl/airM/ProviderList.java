/*
 * Root providers element whose provider children become ProviderLink entries; the override only
 * gives the inherited list that element name.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "providers")
public class ProviderList extends BaseLinkList<Provider, ProviderLink>
{
   @Override
   @XmlElement(name = "provider")
   public List<ProviderLink> getLinks()
   {
      return super.getLinks();
   }
}
