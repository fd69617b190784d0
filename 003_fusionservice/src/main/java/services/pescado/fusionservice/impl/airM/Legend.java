/*
 * Maps an index element onto a named legend that refers to a provider and holds rows, each giving
 * a low and high mark, an index and a colour value. No setters exist, so the values come only from
 * unmarshalling the annotated fields. setRepository stores the repository and then passes it to
 * the provider link.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "index")
@XmlAccessorType(XmlAccessType.NONE)
public class Legend extends BaseModelObject implements IHaveName
{
   @XmlAttribute(required = false)
   private String name;


   @XmlElement(required = true)
   private ProviderLink provider;

   @XmlElement(name = "row")
   private List<Row> rows = new ArrayList<Row>();



   @Override
   public String getName()
   {
      return name;
   }

   public ProviderLink getProvider()
   {
      return provider;
   }

   public List<Row> getRows()
   {
      return rows;
   }
   
   @Override
   public void setRepository(IModelRepository repository)
   {
      // Stores the repository on this object first, then copyRepository passes it to the provider
      // link.
      super.setRepository(repository);
      copyRepository(provider);
   }

   /**
    * A internal class representing a row in the legend
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   public static class Row
   {
      @XmlAttribute(required = true)
      private double lowMark;

      @XmlAttribute(required = true)
      private double highMark;

      @XmlAttribute(required = true)
      private int index;

      @XmlAttribute(required = true)
      private int color;

      public double getLowMark()
      {
         return lowMark;
      }

      public double getHighMark()
      {
         return highMark;
      }

      public int getIndex()
      {
         return index;
      }

      public int getColorValue()
      {
         return color;
      }
   }
}
