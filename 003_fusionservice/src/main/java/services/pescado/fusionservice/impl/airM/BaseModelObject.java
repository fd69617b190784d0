/*
 * The base state shared by all model objects: the href of the resource and the repository used to
 * fetch linked objects. The copyRepository helpers pass this object's repository down to child
 * objects. t2s formats a Calendar for use in URL query strings.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.Calendar;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
public abstract class BaseModelObject implements IModelObject {

    private String href;

    protected IModelRepository repository;

    public void setRepository(final IModelRepository repository) {
        this.repository = repository;
    }

    /**
     * The list must not be null; each element gets the same repository reference.
     */
    protected void copyRepository(final List<? extends IModelObject> list) {
        for (IModelObject t : list) {
            t.setRepository(repository);
        }
    }

    protected void copyRepository(final IModelObject o) {
        o.setRepository(repository);
    }

    public String getHRef() {
        return href;
    }

    public void setHRef(final String href) {
        this.href = href;
    }

    /**
     * Formats the Calendar as an XML Schema dateTime. It then encodes "+" as %2b, so a zone such
     * as +02:00 becomes %2b02:00 instead of being read as a space in the query string.
     */
    public static String t2s(final Calendar c) {
        return DatatypeConverter.printDateTime(c).replace("+", "%2b");
    }
}
