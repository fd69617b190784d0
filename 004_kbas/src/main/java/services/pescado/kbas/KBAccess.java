/*
 * Runs queries against a knowledge base SOAP service and reads the results as SPARQL JSON.
 * executeQuery sends the query and decodes the reply as a UTF-8 string, and getJSONBinding then
 * pulls out its result rows. The stub comes lazily from the inherited getService.
 */
package services.pescado.kbas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import services.pescado.knowledgebaseaccessservice.KnowledgeBaseAccessService;
import services.pescado.knowledgebaseaccessservice.KnowledgeBaseAccessService_Service;
import services.pescado.knowledgebaseaccessservice.QueryOntology;

public class KBAccess extends WebServiceAccess<KnowledgeBaseAccessService>
{
	private static final QName QNAME = new QName("http://pescado.services/KnowledgeBaseAccessService/", "KnowledgeBaseAccessService");

	public KBAccess()
	{
		super(QNAME);
	}


	public String executeQuery(String query) throws IOException
	{
		// The null ontology identifier is passed to the service unchanged.
		return executeQuery(null, query);
	}


	public String executeQuery(String ontologyIdentifier, String query) throws IOException
	{
		QueryOntology parameters = new QueryOntology();
		parameters.setOntologyIdentifier(ontologyIdentifier);
		// Asks for SPARQL JSON results, the shape getJSONBinding parses.
		parameters.setMimetype("application/sparql-results+json");
		parameters.setQuery(query);

		DataHandler result = getService().queryOntology(parameters);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = result.getInputStream())
		{
			byte[] b = new byte[1024];
			int length = -1;

			// read until end of stream, decode once so multi-byte characters are not split
			do
			{
				// read returns -1 only at end of stream, so a zero-length read just loops again.
				length = in.read(b);
				if (length > -1)
				{
					bytes.write(b, 0, length);
				}
			}
			while (length > -1);
		}

		return bytes.toString("UTF-8");
	}


	public JSONArray getJSONBinding(String jsonCode)
	{
		// Expects {"results":{"bindings":[...]}}; a missing key makes the json-lib getters fail.
		return JSONObject.fromObject(jsonCode).getJSONObject("results").getJSONArray("bindings");
	}


	public String createIndividualURI(String namespace, String type)
	{
		return new StringBuilder(namespace).append(type).append(UUID.randomUUID().toString()).toString();
	}


	@Override
	protected KnowledgeBaseAccessService createService()
	{
		// Uses the base class's wsdlUrl and qname; the cached result is reused by getService.
		KnowledgeBaseAccessService_Service service = new KnowledgeBaseAccessService_Service(wsdlUrl, qname);
		return service.getKnowledgeBaseAccessServiceSOAP();
	}

}
