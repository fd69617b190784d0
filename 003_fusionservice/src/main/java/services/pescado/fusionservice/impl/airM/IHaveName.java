/*
 * Lets Layer and LayerLink expose a name through one shared getter.
 */
package services.pescado.fusionservice.impl.airM;

public interface IHaveName {
    String getName();
}
