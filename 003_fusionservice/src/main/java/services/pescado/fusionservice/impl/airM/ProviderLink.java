/*
 * Reference to a Provider. Its name attribute is optional, so getName returns null when the XML
 * leaves it out.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class ProviderLink extends BaseLink<Provider> implements IHaveName
{

   @XmlAttribute
   private String name;

   protected ProviderLink()
   {
      super(Provider.class);
   }
   
   @Override
   public String getName()
   {
      return name;
   }
}
