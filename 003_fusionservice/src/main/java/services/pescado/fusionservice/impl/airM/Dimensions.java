/*
 * Holds two integers, westEast and northSouth, bound as XML attributes through the annotated
 * getters. There are no setters, so Java code can only read them.
 */
package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Dimensions {

    private int westEast;
    private int northSouth;

    @XmlAttribute
    public int getWestEast() {
        return westEast;
    }

    @XmlAttribute
    public int getNorthSouth() {
        return northSouth;
    }
}
