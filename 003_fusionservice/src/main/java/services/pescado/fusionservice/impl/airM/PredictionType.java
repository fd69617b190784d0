/*
 * Maps a predictionType element with a name, an hours count and a description, all required
 * attributes read straight into fields. QuerySpecs uses only the name, adding it to a query's type
 * list.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The kinds of predictions the system can create.
 * 
 */
@XmlRootElement(name = "predictionType")
@XmlAccessorType(XmlAccessType.NONE)
public class PredictionType extends BaseModelObject implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   /**
    * Whole hours as read from the XML; nothing here checks their range.
    */
   @XmlAttribute(required = true)
   private int hours;

   @XmlAttribute(required = true)
   private String description;

   @Override
   public String getName()
   {
      return name;
   }

   public int getHours()
   {
      return hours;
   }

   public String getDescription()
   {
      return description;
   }
}
