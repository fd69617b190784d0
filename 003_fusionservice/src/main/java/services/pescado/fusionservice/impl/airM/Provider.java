/*
 * Maps a provider element with bounds, a site and a description as child elements, name, model and
 * group attributes, and a regions wrapper of region links. Access type is NONE, so only these
 * annotated fields are read. The class does not override setRepository, so it never passes a
 * repository on to its region links.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a data Provider.
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Provider extends BaseModelObject implements IHaveName
{
   @XmlElement(required = true)
   private Bounds bounds;

   @XmlElement(required = true)
   private String site;

   @XmlElement(required = true)
   private String description;

   @XmlAttribute(required = true)
   private String name;

   @XmlAttribute(required = true)
   private String modelName;

   @XmlAttribute(required = true)
   private String groupName;

   @XmlElementWrapper(name = "regions")
   @XmlElement(name = "region")
   private List<RegionLink> regions;

   public Bounds getBounds()
   {
      return bounds;
   }

   public String getSite()
   {
      return site;
   }

   @Override
   public String getName()
   {
      return name;
   }

   public String getModelName()
   {
      return modelName;
   }

   public String getGroupName()
   {
      return groupName;
   }

   public List<RegionLink> getRegions()
   {
      return regions;
   }

   public String getDescription() {
      return description;
   }
}
