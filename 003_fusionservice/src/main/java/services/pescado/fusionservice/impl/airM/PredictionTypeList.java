/*
 * Lists prediction type links under a root element named categories, with each link as a category
 * element, the same names PollutantCategoryList uses.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "categories")
public class PredictionTypeList extends
         BaseLinkList<PredictionType, PredictionTypeLink>
{
   @Override
   @XmlElement(name = "category")
   public List<PredictionTypeLink> getLinks()
   {
      return super.getLinks();
   }
}
