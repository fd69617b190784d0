/*
 * Metadata for one retrieved layer image, bound from an "image" element. It holds the published,
 * retrieved and represented start and end times, the optional ETag and Last-Modified header
 * strings, the original URL and its MD5, and a link back to its layer. setRepository passes the
 * repository to that link.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "image")
public class LayerImage extends BaseModelObject {

    @XmlElement(required = true)
    private Calendar datePublished;

    @XmlElement(required = true)
    private Calendar dateRetrieved;

    @XmlElement(required = true)
    private Calendar dateRepresentStart;

    @XmlElement(required = true)
    private Calendar dateRepresentEnd;

    /**
     * The element name is set explicitly because the field name alone would bind as eTagHeader.
     */
    @XmlElement(required = false, name="ETagHeader")
    private String eTagHeader;

    @XmlElement(required = false)
    private String lastModifiedHeader;

    @XmlElement(required = true)
    private String originalMD5;

    @XmlElement(required = true)
    private String originalUrl;

    @XmlElement(required = true)
    private LayerLink layer;

    public Calendar getDatePublished() {
        return datePublished;
    }

    public Calendar getDateRetrieved() {
        return dateRetrieved;
    }

    public Calendar getDateRepresentStart() {
        return dateRepresentStart;
    }

    public Calendar getDateRepresentEnd() {
        return dateRepresentEnd;
    }

    public String geteTagHeader() {
        return eTagHeader;
    }

    public String getLastModifiedHeader() {
        return lastModifiedHeader;
    }

    public String getOriginalMD5() {
        return originalMD5;
    }

    public String getOriginalURL() {
        return originalUrl;
    }

    public LayerLink getLayer() {
        return layer;
    }

    /**
     * The layer element is required, so the link is expected here before the repository is copied
     * into it.
     */
    @Override
    public void setRepository(IModelRepository repository) {
        super.setRepository(repository);
        copyRepository(layer);
    }
}
