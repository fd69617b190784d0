/*
 * Reference to a Pollutant that carries its name attribute; QuerySpecs reads that name when the
 * link is added to a query.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class PollutantLink extends BaseLink<Pollutant> implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   protected PollutantLink()
   {
      super(Pollutant.class);
   }
   
   @Override
   public String getName()
   {
      return name;
   }
}
