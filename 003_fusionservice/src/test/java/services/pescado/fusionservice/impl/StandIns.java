package services.pescado.fusionservice.impl;

import java.io.IOException;

import net.sf.json.JSONArray;

import services.pescado.common.ParameterType;

import stubs.Stubs;

/**
 * Starts the stand-ins of stubs/ for a test class, with AirMerge's placeholder host reached
 * through its stand-in as HTTP proxy, and reads the knowledge base.
 */
final class StandIns {

	static Stubs start() throws IOException {
		System.setProperty("http.proxyHost", Stubs.HOST);
		System.setProperty("http.proxyPort", String.valueOf(Stubs.AIRMERGE_PORT));
		return Stubs.start();
	}

	/** The bindings of a SPARQL SELECT on the knowledge base, with the pescado prefixes. */
	static JSONArray select(String where) throws IOException {
		String query = "PREFIX pescado: <http://www.pescado-project.eu/ontology/pescado.owl#>\n"
				+ "PREFIX inst: <http://www.pescado-project.eu/ontology/pescadoInstances.owl#>\n"
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n"
				+ "select * where { " + where + " }";
		return Services.getKnowledgeBaseAccess().getJSONBinding(Services.getKnowledgeBaseAccess().executeQuery(query));
	}

	static ParameterType parameter(String property, String content) {
		ParameterType p = new ParameterType();
		p.setProperty(property);
		p.getContent().add(content);
		return p;
	}

	private StandIns() {
	}
}
