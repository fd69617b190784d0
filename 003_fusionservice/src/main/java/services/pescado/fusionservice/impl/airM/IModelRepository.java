/*
 * Turns a URL into an object of the given class; every model fetch here goes through it.
 */
package services.pescado.fusionservice.impl.airM;

public interface IModelRepository {
    <T> T getObject(String url, Class<T> klass);

}
