/*
 * A link to a LayerImage that also carries a required date attribute; its constructor fixes the
 * target class.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAttribute;

public class LayerImageLink extends BaseLink<LayerImage> {
    @XmlAttribute(required = true)
    private Calendar date;

    public Calendar getDate() {
        return date;
    }

    private LayerImageLink() {
        super(LayerImage.class);
    }
}
