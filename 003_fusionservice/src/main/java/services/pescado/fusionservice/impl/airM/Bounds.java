package services.pescado.fusionservice.impl.airM;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The area that a region, provider or ensemble covers. None of its values is read.
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Bounds {
}
