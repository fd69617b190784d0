/*
 * Carries the mean and variance that JAXB fills from XML attributes of the same names, which are
 * read back through two getters.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Mean and variance of the values of an ensemble.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Stats {

    /**
     * A missing attribute leaves 0.0, because unmarshalling without a schema does not check
     * required.
     */
    @XmlAttribute(required = true)
    private double mean;

    @XmlAttribute(required = true)
    private double variance;

    public double getMean() {
        return mean;
    }

    public double getVariance() {
        return variance;
    }
}
