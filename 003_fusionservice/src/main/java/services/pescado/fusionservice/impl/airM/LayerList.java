/*
 * The "layers" document: getLinks is overridden only to bind each "layer" element as a LayerLink.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "layers")
public class LayerList extends BaseLinkList<Layer, LayerLink> {
    @Override
    @XmlElement(name = "layer")
    public List<LayerLink> getLinks() {
        return super.getLinks();
    }
}
