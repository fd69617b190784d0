/*
 * Root categories element whose category children become PollutantCategoryLink entries; the
 * override only gives the inherited link list that element name.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "categories")
public class PollutantCategoryList extends
         BaseLinkList<PollutantCategory, PollutantCategoryLink>
{
   @Override
   @XmlElement(name = "category")
   public List<PollutantCategoryLink> getLinks()
   {
      return super.getLinks();
   }
}
