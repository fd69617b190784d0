/*
 * Declares no members and only tags the types that implement it, here BaseLinkList and
 * EnsembleResults.
 */
package services.pescado.fusionservice.impl.airM;

public interface IsCacheUnfriendly {}
