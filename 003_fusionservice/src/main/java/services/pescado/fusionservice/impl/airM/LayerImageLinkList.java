/*
 * The "availability" document: getLinks is overridden only to bind each "date" element as a
 * LayerImageLink.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "availability")
public class LayerImageLinkList extends BaseLinkList<LayerImage, LayerImageLink> {

    @Override
    @XmlElement(name = "date")
    public List<LayerImageLink> getLinks() {
        return super.getLinks();
    }
}
