/*
 * Holds process-wide clients for the knowledge base access and related aspects computation
 * services. init must run first: it reads both WSDL locations from properties keyed by the local
 * part of each service QName and stores them in static state. The knowledge base client exists
 * from class loading and is only configured by init. The computation client is built on the first
 * request from the stored URL and reused afterwards.
 */
package services.pescado.fusionservice.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;

import services.pescado.kbas.KBAccess;
import services.pescado.relatedaspectscomputationservice.RelatedAspectsComputationService;
import services.pescado.relatedaspectscomputationservice.RelatedAspectsComputationService_Service;

/**
 * Provides convenient access to all other services. Classes should <strong>not</strong>
 * use the other services directly but always through this one.
 */
public final class Services {
    /**
     * The local parts, KnowledgeBaseAccessService and RelatedAspectsComputationService, are the
     * property keys that init reads.
     */
    static final QName RELATED_ASPECTS_COMPUTATION_SERVICE_NAME = new QName("http://pescado.services/RelatedAspectsComputationService/", "RelatedAspectsComputationService");
    static final QName KNOWLEDGE_BASE_ACCESS_SERVICE_NAME = new QName("http://pescado.services/KnowledgeBaseAccessService/", "KnowledgeBaseAccessService");

    private static RelatedAspectsComputationService racs;
    private static URL racsWsdlLocation;
    private static final KBAccess KBAS = new KBAccess();

    /**
     * Provide the WSDL locations as properties.
     *
     * @param properties the properties to use
     * @throws MalformedURLException if a malformed URL exists in the properties
     * @see #RELATED_ASPECTS_COMPUTATION_SERVICE_NAME
     * @see #KNOWLEDGE_BASE_ACCESS_SERVICE_NAME
     */
    public static void init(final Properties properties) throws MalformedURLException {
        // get the wsdl file for the knowledge base access service
        KBAS.setWSDLLocation(properties.getProperty(KNOWLEDGE_BASE_ACCESS_SERVICE_NAME.getLocalPart()));
        // get the wsdl file for the RACS
        racsWsdlLocation = new URL(properties.getProperty(RELATED_ASPECTS_COMPUTATION_SERVICE_NAME.getLocalPart()));
    }

    /**
     * Get the shared instance of the {@link KBAccess}.
     *
     * @return the ready to use access class
     */
    public static synchronized KBAccess getKnowledgeBaseAccess() {
        return KBAS;
    }

    /**
     * Get the related aspects computation service.
     *
     * @return the service
     */
    public static synchronized RelatedAspectsComputationService getRelatedAspectsComputationWS() {
        // Created lazily under the class lock, so concurrent first calls build only one client.
        // Once it is cached, a later init with a new URL no longer affects it.
        if (racs == null) {
            RelatedAspectsComputationService_Service service = new RelatedAspectsComputationService_Service(
                    racsWsdlLocation, RELATED_ASPECTS_COMPUTATION_SERVICE_NAME);
            racs = service.getRelatedAspectsComputationServiceSOAP();
        }
        return racs;
    }

    /**
     * Do nothing.
     */
    private Services() {
        // do nothing
    }
}
