// Host stand-in: the remote config server. Serves one ConfigHolder JSON text over HTTP on a free
// port of this machine (127.0.0.1) and points the app's config_url setting at it.
package host;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

public final class ConfigServer {
    private ConfigServer() {
    }

    public static HttpServer serve(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json")
                .commit();
        return server;
    }
}
