/*
 * Reference to a PredictionType that carries its required name attribute; QuerySpecs adds that
 * name to a query's type list.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class PredictionTypeLink extends BaseLink<PredictionType> implements
         IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   protected PredictionTypeLink()
   {
      super(PredictionType.class);
   }

   @Override
   public String getName()
   {
      return name;
   }
}
