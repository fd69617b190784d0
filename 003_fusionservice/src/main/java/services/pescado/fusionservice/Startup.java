/*
 * Command-line entry point that publishes one FusionServiceImpl as a JAX-WS endpoint. The address
 * is built from the single host:port argument and is logged before publishing.
 */
package services.pescado.fusionservice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.Endpoint;

import services.pescado.fusionservice.impl.FusionServiceImpl;

/**
 * Start-up class. Publishes the Fusion Service at a given endpoint.
 */
public final class Startup {

    private static final Logger LOGGER = Logger.getLogger("FS");

    /**
     * Construct.
     */
    private Startup() {
        // no-op
    }

    /**
     * Main entry point.
     *
     * @param args command line parameter: "host:port"
     */
    public static void main(final String[] args) {
        // Any other argument count only logs a hint and returns without publishing.
        if (args.length != 1) {
            LOGGER.info("Please give the server and port as parameter, e.g. "
                    + "'mymachine:4711'. Exiting.");
            return;
        }

        try {
            String url = new StringBuilder("http://")
                    .append(args[0]).append("/fs").toString();

            LOGGER.info(new StringBuilder("Fusion Service listening on: ")
                    .append(url).toString());

            FusionServiceImpl service = new FusionServiceImpl();
            Endpoint.publish(url, service);
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, t.getLocalizedMessage(), t);
        }
    }
}
