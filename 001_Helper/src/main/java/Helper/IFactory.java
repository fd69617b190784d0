/*
 * Produces a new value of type T on each create call.
 */
package Helper;

public interface IFactory<T> {

    T create();
}
