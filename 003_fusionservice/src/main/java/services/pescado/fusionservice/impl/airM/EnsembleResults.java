/*
 * The "results" document returned by the facade's ensemble ordering queries. Each result element
 * gives a layer link, an order and a value. A stats element sits beside the results. setRepository
 * reaches every result and then its layer link, so a member's Layer can be fetched through
 * getInstance.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "results")
public class EnsembleResults extends BaseModelObject implements IsCacheUnfriendly {

    /**
     * Fields are bound directly, so layer, order and value map to the element and attributes
     * without setters.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class EnsembleResult extends BaseModelObject {

        @XmlElement(required = true)
        private LayerLink layer;

        @XmlAttribute(required = true)
        private int order;

        @XmlAttribute(required = true)
        private double value;

        public LayerLink getLayer() {
            return layer;
        }

        public int getOrder() {
            return order;
        }

        public double getValue() {
            return value;
        }

        /**
         * Passes the repository on to the layer link so getLayer().getInstance() can fetch the
         * Layer.
         */
        public void setRepository(final IModelRepository repository) {
            super.setRepository(repository);
            copyRepository(layer);
        }
    }

    @XmlElement(name = "result")
    private List<EnsembleResult> results = new ArrayList<EnsembleResult>();

    @XmlElement(name = "stats")
    private Stats stats;

    public List<EnsembleResult> getResults() {
        return results;
    }

    public Stats getStats() {
        return stats;
    }

    @Override
    public void setRepository(IModelRepository repository) {
        super.setRepository(repository);
        copyRepository(results);
    }
}
