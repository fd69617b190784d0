/*
 * The "ensemble" document returned by AirMergeFacade.getEnsembleLayout. It holds the required
 * bounds and pollutant link, plus a layers wrapper whose layer children become LayerLink entries.
 * setRepository hands the repository to the layer and pollutant links so they can be resolved.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ensemble")
@XmlAccessorType(XmlAccessType.FIELD)
public class EnsembleLayout extends BaseModelObject {

    @XmlElement(required = true)
    private Bounds bounds;

    @XmlElement(required = true)
    private PollutantLink pollutant;

    @XmlElementWrapper(name="layers")
    @XmlElement(name="layer")
    private List<LayerLink> layers;

    public Bounds getBounds() {
        return bounds;
    }

    public PollutantLink getPollutant() {
        return pollutant;
    }

    public List<LayerLink> getLayers() {
        return layers;
    }

    /**
     * Both layers and pollutant must be non-null here, since copyRepository iterates or
     * dereferences them.
     */
    public void setRepository(final IModelRepository repository) {
        super.setRepository(repository);
        copyRepository(layers);
        copyRepository(pollutant);
    }

}
