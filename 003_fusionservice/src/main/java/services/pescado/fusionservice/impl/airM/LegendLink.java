/*
 * Typed reference to a Legend that carries a required name attribute; the protected constructor
 * gives BaseLink the target class.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class LegendLink extends BaseLink<Legend>
{
   @XmlAttribute(required = true)
   private String name;

   protected LegendLink()
   {
      super(Legend.class);
   }

   public String getName()
   {
      return name;
   }
}
