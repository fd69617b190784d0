/*
 * A layer description bound to XML: name, elevation, offset hours and an earliest and latest
 * moment as attributes, plus links to its legend, pollutant, prediction type and region.
 * setRepository passes the repository to all four links so they can be resolved. getAvailability
 * builds a query from this layer's own href and a time range, and fetches the matching list of
 * image links.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Layer extends BaseModelObject implements IHaveName {

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(required = true)
    private int elevation;

    @XmlAttribute(required = true)
    private int offsetHours;

    @XmlAttribute(required = true)
    private Calendar earliestMoment;

    @XmlAttribute(required = true)
    private Calendar latestMoment;

    /**
     * The legend link is read from an element named "index", not "legend".
     */
    @XmlElement(required = true, name = "index")
    private LegendLink legend;

    @XmlElement(required = true)
    private PollutantLink pollutant;

    @XmlElement(required = true)
    private PredictionTypeLink predictionType;

    @XmlElement(required = true)
    private RegionLink region;

    /**
     * All four links must be present, since copyRepository dereferences each one.
     */
    @Override
    public void setRepository(final IModelRepository repository) {
        super.setRepository(repository);
        copyRepository(pollutant);
        copyRepository(region);
        copyRepository(legend);
        copyRepository(predictionType);
    }

    public String getName() {
        return name;
    }

    public int getElevation() {
        return elevation;
    }

    public int getOffsetHours() {
        return offsetHours;
    }

    public Calendar getEarliestMoment() {
        return earliestMoment;
    }

    public Calendar getLatestMoment() {
        return latestMoment;
    }

    public PollutantLink getPollutant() {
        return pollutant;
    }

    public PredictionTypeLink getPredictionType() {
        return predictionType;
    }

    public RegionLink getRegion() {
        return region;
    }

    public LegendLink getLegend() {
        return legend;
    }

    /**
     * Builds href + "/availability?from=…&to=…" with both times formatted by t2s. This needs both
     * an href and a repository on this Layer.
     */
    public LayerImageLinkList getAvailability(final Calendar from, final Calendar to) throws Exception {
        String url = getHRef() + "/availability?from=" + t2s(from) + "&to=" + t2s(to);
        return repository.getObject(url, LayerImageLinkList.class);
    }

}
