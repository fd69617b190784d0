/*
 * A link to a full Layer that also carries its name, elevation, offset, pollutant and type as
 * attributes, so these can be read without fetching. AirMergeAccess uses its href as the
 * observation ID; getInstance fetches the Layer itself.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class LayerLink extends BaseLink<Layer> implements IHaveName {
    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(required = true)
    private int elevation;

    @XmlAttribute(required = true)
    private int offset;

    @XmlAttribute(required = true)
    private String pollutant;

    @XmlAttribute(required = true)
    private String type;

    protected LayerLink() {
        super(Layer.class);
    }

    public String getName() {
        return name;
    }

    public int getElevation() {
        return elevation;
    }

    public int getOffset() {
        return offset;
    }

    public String getPollutant() {
        return pollutant;
    }

    public String getType() {
        return type;
    }

}
