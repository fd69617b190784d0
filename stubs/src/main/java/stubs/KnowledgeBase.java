/*
 * Stand-in for the knowledge-base access service (KBAS). It implements the
 * KnowledgeBaseAccessService port on one in-memory Apache Jena model, loaded from
 * knowledgebase.ttl; the ontology identifier of the calls is not used.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.jws.WebService;

import org.apache.jena.datatypes.TypeMapper;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.XSD;

import services.pescado.knowledgebaseaccessservice.KnowledgeBaseAccessService;
import services.pescado.knowledgebaseaccessservice.QueryOntology;
import services.pescado.knowledgebaseaccessservice.StatementType;

/**
 * The KBAS endpoint. Statement objects are IRIs, or literals written lexical^^xsd:type.
 */
@WebService(endpointInterface = "services.pescado.knowledgebaseaccessservice.KnowledgeBaseAccessService",
        targetNamespace = "http://pescado.services/KnowledgeBaseAccessService/",
        serviceName = "KnowledgeBaseAccessService", portName = "KnowledgeBaseAccessServiceSOAP")
public class KnowledgeBase implements KnowledgeBaseAccessService {

    /**
     * Serves the port from one Jena model that every method reads or changes while synchronized on
     * the instance, so queries and edits never interleave. A SELECT result is always serialized as
     * SPARQL JSON; the caller's mimetype is only reported as the content type of a read-only data
     * source. An object containing "^^xsd:" becomes a typed literal split at its last such marker,
     * and any other object becomes a resource.
     */
    private final Model model = ModelFactory.createDefaultModel();

    public KnowledgeBase() throws IOException {
        try (InputStream in = Stubs.class.getResourceAsStream("knowledgebase.ttl")) {
            model.read(in, null, "TTL");
        }
    }

    /** Runs the SPARQL SELECT and answers its results as SPARQL JSON. */
    @Override
    public synchronized DataHandler queryOntology(final QueryOntology parameters) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (QueryExecution execution = QueryExecution.model(model).query(parameters.getQuery()).build()) {
            ResultSetFormatter.outputAsJSON(out, execution.execSelect());
        }
        final byte[] result = out.toByteArray();
        final String mimetype = parameters.getMimetype();
        return new DataHandler(new DataSource() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(result);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                throw new IOException("read only");
            }

            @Override
            public String getContentType() {
                return mimetype;
            }

            @Override
            public String getName() {
                return "result";
            }
        });
    }

    @Override
    public synchronized void addABoxStatements(final String ontologyIdentifier, final List<StatementType> statements) {
        for (StatementType s : statements) {
            model.add(statement(s.getSubject(), s.getPredicate(), s.getObject()));
        }
    }

    @Override
    public synchronized void addABoxStatement(final String ontologyIdentifier, final String subject, final String predicate,
            final String object) {
        model.add(statement(subject, predicate, object));
    }

    @Override
    public synchronized void removeABoxStatement(final String ontologyIdentifier, final String subject, final String predicate,
            final String object) {
        model.remove(statement(subject, predicate, object));
    }

    /** Writes the model as RDF/XML to the named file. */
    @Override
    public synchronized void dumpDebugInfo(final String ontologyIdentifier, final String fileName) {
        try (OutputStream out = new FileOutputStream(fileName)) {
            model.write(out, "RDF/XML");
        } catch (IOException ex) {
            throw new IllegalStateException("Could not write " + fileName, ex);
        }
    }

    private Statement statement(final String subject, final String predicate, final String object) {
        int typeAt = object.lastIndexOf("^^xsd:");
        RDFNode o = typeAt < 0 ? model.createResource(object)
                : model.createTypedLiteral(object.substring(0, typeAt),
                        TypeMapper.getInstance().getSafeTypeByName(XSD.getURI() + object.substring(typeAt + 6)));
        return model.createStatement(model.createResource(subject), model.createProperty(predicate), o);
    }
}
