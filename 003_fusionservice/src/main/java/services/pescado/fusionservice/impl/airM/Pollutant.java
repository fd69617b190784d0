/*
 * Maps a pollutant element with a short name, units, a full name and a nested category. Access
 * type is NONE, so only the annotated fields are read. The name is the value QuerySpecs adds to a
 * query for this pollutant. setRepository stores the repository and then passes it to the
 * category.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represent a single pollutant that an AirMap {@link Layer} takes as a
 * parameter.
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Pollutant extends BaseModelObject implements IHaveName
{
   @XmlAttribute(required = true)
   private String name;

   @XmlAttribute(required = true)
   private String units;

   @XmlAttribute(required = true)
   private String fullName;

   /**
    * Embedded as a whole category element rather than a link, so that category's own pollutant
    * links come with it.
    */
   @XmlElement(name = "category", required = true)
   private PollutantCategory category;

   public PollutantCategory getCategory()
   {
      return category;
   }

   @Override
   public String getName()
   {
      return name;
   }

   public String getUnits()
   {
      return units;
   }

   public String getFullName()
   {
      return fullName;
   }
   
   @Override
   public void setRepository(IModelRepository repository)
   {
      super.setRepository(repository);
      // Runs after the base call so the category receives the repository this object now holds.
      copyRepository(category);
   }
}
