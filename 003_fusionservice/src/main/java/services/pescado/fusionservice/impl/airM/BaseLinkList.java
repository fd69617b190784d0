/*
 * A list of links that JAXB fills through the getLinks getter; subclasses annotate that getter
 * with their element name. getModelObjects resolves the links one by one into their targets, so
 * each link needs the repository that setRepository pushes down.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
public abstract class BaseLinkList<T extends IModelObject, L extends BaseLink<T>> extends BaseModelObject implements IsCacheUnfriendly {

    private List<L> providers = new ArrayList<L>();

    public List<L> getLinks() {
        return providers;
    }

    /**
     * Keeps link order. Each link not yet resolved costs one repository fetch, and an empty list
     * gives an empty result.
     */
    public List<T> getModelObjects() {
        List<? extends L> l = getLinks();

        List<T> r = new ArrayList<T>(l.size());
        for (L l2 : l) {
            r.add(l2.getInstance());
        }
        return r;
    }

    /**
     * Pushes the repository into every link; without this, getModelObjects cannot resolve them.
     */
    @Override
    public void setRepository(final IModelRepository repository) {
        super.setRepository(repository);
        copyRepository(providers);
    }

}
