/*
 * Reference to a Region that carries its required name attribute; Provider holds a list of these
 * in its regions wrapper.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class RegionLink extends BaseLink<Region> implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   protected RegionLink()
   {
      super(Region.class);
   }

   @Override
   public String getName()
   {
      return name;
   }
}
