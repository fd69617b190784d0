/*
 * Reference to a PollutantCategory that carries its required name attribute; the protected
 * constructor gives BaseLink the target class.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class PollutantCategoryLink extends BaseLink<PollutantCategory>
         implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   protected PollutantCategoryLink()
   {
      super(PollutantCategory.class);
   }

   @Override
   public String getName()
   {
      return name;
   }
}
