/*
 * A lazily resolved link to another model object, serialized as an href attribute. getInstance
 * fetches the target from the repository, using the href and the Class given by a subclass
 * constructor, and keeps the first non-null result. Unmapped XML attributes are kept in a map so
 * they survive a round trip.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.namespace.QName;

public abstract class BaseLink<T extends IModelObject> extends BaseModelObject {

    /**
     * Stays null after the no-argument constructor; the subclasses shown pass their target class
     * instead.
     */
    protected Class<T> klass;

    private T reference;

    protected BaseLink(){

    }

    protected BaseLink(Class<T> klass) {
        this.klass = klass;
    }

    /**
     * Needs a repository from setRepository first. A null fetch result is not cached, so the next
     * call fetches again.
     */
    public T getInstance() {
        if (reference != null) {
            return reference;
        }
        return reference = repository.getObject(getHRef(), klass);
    }

    /**
     * JAXB collects any XML attribute not bound elsewhere into this map.
     */
    @XmlAnyAttribute
    public Map<QName, String> attributes = new HashMap<QName, String>();

    public BaseLink<T> withAttribute(String name, String value) {
        attributes.put(new QName(name), value);
        return this;
    }

    /**
     * Overridden only to bind href as the required XLink href attribute.
     */
    @Override
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink", required = true, name = "href")
    @XmlSchemaType(namespace = "http://www.w3.org/1999/xlink", name = "anyURI")
    public String getHRef() {
        return super.getHRef();
    }

    @Override
    public void setHRef(final String href) {
        super.setHRef(href);
    }
}
