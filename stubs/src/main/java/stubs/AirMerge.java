/*
 * Stand-in for the AirMerge REST service, which gives the values of model layers at a point and
 * time. It answers layer/pick and ensemble/optimal requests from the layers in layers.csv.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Requests look like ROOT/ensemble;pollutant=SO2;offset=0;elevation=0/LAT,LON/TIME;filter=true/optimal.
 * A layer (name, pollutant, offset, from, to, value) counts where pollutant and offset match and
 * the time lies in [from, to).
 */
public class AirMerge implements HttpHandler {

    private final List<String[]> layers = new ArrayList<>();

    public AirMerge() throws IOException {
        layers.addAll(Stubs.readCsv("layers.csv"));
        layers.remove(0);
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString().replace("%2b", "+").replace("%2B", "+");
        int at = uri.indexOf("/ensemble;") >= 0 ? uri.indexOf("/ensemble;") : uri.indexOf("/layer/pick;");
        int status = 200;
        String response;
        if (at < 0) {
            status = 404;
            response = "<error>unknown resource</error>";
        } else {
            String root = uri.substring(0, at + 1);
            String[] segments = uri.substring(at + 1).split("/");
            // layer/pick has one segment more before the parameters
            int parameters = segments[0].equals("layer") ? 1 : 0;
            String pollutant = null;
            String offset = "0";
            for (String parameter : segments[parameters].split(";")) {
                if (parameter.startsWith("pollutant=")) {
                    pollutant = parameter.substring(10);
                } else if (parameter.startsWith("offset=")) {
                    offset = parameter.substring(7);
                }
            }
            OffsetDateTime time = OffsetDateTime.parse(segments[parameters + 2].split(";")[0]);
            List<String[]> found = new ArrayList<>();
            for (String[] layer : layers) {
                if (layer[1].equals(pollutant) && layer[2].equals(offset) && !time.isBefore(OffsetDateTime.parse(layer[3]))
                        && time.isBefore(OffsetDateTime.parse(layer[4]))) {
                    found.add(layer);
                }
            }
            response = uri.endsWith("/optimal") ? ensemble(root, found) : pick(root, found);
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The values of the layers ordered by their distance to the ensemble mean, and the statistics. */
    private static String ensemble(final String root, final List<String[]> found) {
        double mean = 0;
        for (String[] layer : found) {
            mean += Double.parseDouble(layer[5]) / found.size();
        }
        double variance = 0;
        for (String[] layer : found) {
            variance += Math.pow(Double.parseDouble(layer[5]) - mean, 2) / found.size();
        }
        final double m = mean;
        found.sort(Comparator.comparingDouble(layer -> Math.abs(Double.parseDouble(layer[5]) - m)));
        StringBuilder sb = new StringBuilder("<results xmlns:xlink=\"http://www.w3.org/1999/xlink\">");
        for (int i = 0; i < found.size(); i++) {
            sb.append("<result order=\"").append(i + 1).append("\" value=\"").append(found.get(i)[5]).append("\">")
                    .append(link(root, found.get(i))).append("</result>");
        }
        return sb.append("<stats mean=\"").append(mean).append("\" variance=\"").append(variance)
                .append("\"/></results>").toString();
    }

    private static String pick(final String root, final List<String[]> found) {
        StringBuilder sb = new StringBuilder("<results xmlns:xlink=\"http://www.w3.org/1999/xlink\">");
        for (String[] layer : found) {
            sb.append("<point>").append(link(root, layer)).append("<result lowMark=\"").append(layer[5])
                    .append("\" highMark=\"").append(layer[5]).append("\" index=\"0\" color=\"0\"/></point>");
        }
        return sb.append("</results>").toString();
    }

    private static String link(final String root, final String[] layer) {
        return "<layer xlink:href=\"" + root + "layer/" + layer[0] + "\" name=\"" + layer[0] + "\" elevation=\"0\" offset=\""
                + layer[2] + "\" pollutant=\"" + layer[1] + "\" type=\"model\"/>";
    }
}
