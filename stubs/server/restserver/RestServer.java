// Stand-in for the app's REST server, which can't be had here. On loopback, at the port of the
// app's restURL string, it answers GET wt_action_detail/<targetId>?aid=<actionId> from
// actions.json beside it ({base} there is the server's own base URL), and serves the pictures
// beside it under files/. Tests and the example start it; it is not part of the app.
package restserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class RestServer {

    private final HttpServer server;
    private final JSONObject targets;

    /** Starts the server at the port of baseUrl, which ends in "/". */
    public RestServer(String baseUrl) throws Exception {
        targets = new JSONObject(new String(read("actions.json"), StandardCharsets.UTF_8).replace("{base}", baseUrl));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/wt_action_detail/", this::answerAction);
        server.createContext("/files/", exchange -> {
            byte[] file = read(exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAction(HttpExchange exchange) throws IOException {
        try {
            send(exchange, 200, answer(exchange).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String answer(HttpExchange exchange) throws JSONException {
        String targetId = exchange.getRequestURI().getPath().substring("/wt_action_detail/".length());
        String query = exchange.getRequestURI().getQuery();
        String actionId = query != null && query.startsWith("aid=") ? query.substring(4) : "";
        JSONObject answer = new JSONObject().put("success", 0);
        JSONObject target = targets.optJSONObject(targetId);
        if (target != null && target.getJSONObject("actions").has(actionId)) {
            answer.put("success", 1)
                    .put("targetTitle", target.getString("targetTitle"))
                    .put("targetImage", target.getString("targetImage"))
                    .put("actionData", target.getJSONObject("actions").getJSONObject(actionId));
        }
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A file beside this class, or null when there is none. */
    private static byte[] read(String name) throws IOException {
        if (name.contains("/")) {
            return null;
        }
        InputStream in = RestServer.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }
}
