package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class RegionLink extends BaseLink<Region> implements IHaveName
{

   private String name;

   protected RegionLink()
   {
      super(Region.class);
   }

   @XmlAttribute(required = true)
   @Override
   public String getName()
   {
      return name;
   }
}
