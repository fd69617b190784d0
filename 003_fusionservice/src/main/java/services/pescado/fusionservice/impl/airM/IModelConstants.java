/*
 * Holds the AirMerge namespace and the REST root, ending in a slash, that AirMergeFacade puts
 * before each path.
 */
package services.pescado.fusionservice.impl.airM;

public interface IModelConstants {
    public static final String AIRMERGE_NS = "http://airmerge.example/airmerge/";
    public static final String AIRMERGE_ROOT_URL = "http://airmerge.example/airmerge/api/rest/";
}
