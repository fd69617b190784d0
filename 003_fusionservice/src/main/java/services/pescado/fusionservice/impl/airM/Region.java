/*
 * Maps a region element with bounds, a dimensions element, a provider link, a name and a layers
 * wrapper of layer links. Access type is NONE, so only these annotated fields are read.
 * setRepository stores the repository and then passes it first to the layer links and then to the
 * provider link.
 */
package services.pescado.fusionservice.impl.airM;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a single range/region within which AirMap makes an array of
 * {@link Layer}s
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Region extends BaseModelObject implements IHaveName
{
   @XmlElement(required = true)
   private Bounds bounds;

   @XmlElement(required = true)
   private Dimension dimensions;

   @XmlElement(required = true)
   private ProviderLink provider;

   @XmlAttribute(required = true)
   private String name;

   @XmlElementWrapper(name = "layers")
   @XmlElement(name = "layer")
   private List<LayerLink> layers = new ArrayList<LayerLink>();

   public Bounds getBounds()
   {
      return bounds;
   }

   @Override
   public String getName()
   {
      return name;
   }

   public ProviderLink getProvider()
   {
      return provider;
   }

   public List<LayerLink> getLayers()
   {
      return layers;
   }

   public Dimension getDimensions()
   {
      return dimensions;
   }
   
   @Override
   public void setRepository(IModelRepository repository)
   {
      super.setRepository(repository);
      copyRepository(layers);
      copyRepository(provider);
   }
}
