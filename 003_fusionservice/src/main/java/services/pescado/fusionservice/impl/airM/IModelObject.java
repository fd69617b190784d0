/*
 * Every model object carries a repository to pass on and an href naming its resource.
 */
package services.pescado.fusionservice.impl.airM;

public interface IModelObject {

    void setRepository(IModelRepository repository);

    void setHRef(String href);

    String getHRef();
}
