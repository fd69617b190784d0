/*
 * Starts the stand-ins for the servers that the fusion service talks to, on 127.0.0.1:
 * the SOS data retrieval service (DRS), the knowledge-base access service (KBAS) and AirMerge.
 * None of them is the real server; each answers from the small data files beside this class.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.ws.Endpoint;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Start-up of the stand-ins. Their addresses are those that 003's FusionService.properties names.
 */
public final class Stubs {

    public static final String HOST = "127.0.0.1";
    /** DRS: HTTP POST of SOS 1.0 requests. */
    public static final int DRS_PORT = 8091;
    /** KBAS: SOAP, WSDL at http://127.0.0.1:8092/kbas?wsdl. */
    public static final int KBAS_PORT = 8092;
    /** AirMerge: HTTP GET, reached as the HTTP proxy of its placeholder host. */
    public static final int AIRMERGE_PORT = 8093;

    private static final Logger LOGGER = Logger.getLogger("stubs");

    private final List<HttpServer> servers = new ArrayList<>();
    private Endpoint kbas;

    /**
     * Start all three.
     *
     * @return the running stand-ins
     * @throws IOException if a data file cannot be read or a port is taken
     */
    public static Stubs start() throws IOException {
        Stubs stubs = new Stubs();
        stubs.servers.add(serve(DRS_PORT, "/sos", new DataRetrievalService()));
        stubs.servers.add(serve(AIRMERGE_PORT, "/", new AirMerge()));
        stubs.kbas = Endpoint.publish("http://" + HOST + ":" + KBAS_PORT + "/kbas", new KnowledgeBase());
        LOGGER.info("Stand-ins listening: DRS http://" + HOST + ":" + DRS_PORT + "/sos, KBAS http://" + HOST + ":" + KBAS_PORT
                + "/kbas, AirMerge proxy " + HOST + ":" + AIRMERGE_PORT);
        return stubs;
    }

    /** Stop all three. */
    public void stop() {
        kbas.stop();
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static HttpServer serve(final int port, final String path, final HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    /** The rows of a ';'-separated data file beside this class, header included. */
    static List<String[]> readCsv(final String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Stubs.class.getResourceAsStream(name),
                StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isEmpty()) {
                    rows.add(line.split(";", -1));
                }
            }
        }
        return rows;
    }

    /**
     * Main entry point: starts the stand-ins and keeps them running.
     *
     * @param args none
     * @throws IOException if they cannot start
     */
    public static void main(final String[] args) throws IOException {
        start();
    }

    private Stubs() {
    }
}
