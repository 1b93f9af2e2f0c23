/*
 * Gives tests one lazily started example application, plus helpers that send requests to it and
 * parse the JSON answer. Every helper goes through uri, so the first call from any test starts the
 * server and later calls reuse it.
 */
package bradaza.web;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import demo.DemoApplication;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the example application once per test JVM, on a free port: ConfigManager and ReflectPool
 * are static.
 */
final class DemoServer {

    private static final HttpClient client = HttpClient.newHttpClient();
    private static ConfigurableApplicationContext context;

    static synchronized URI uri(String path) throws Exception {
        // synchronized together with this null check stops two first calls made in parallel from
        // starting two applications.
        if (context == null) {
            context = DemoApplication.start("--server.port=0");
        }
        // With --server.port=0 the server binds a free port, which Spring Boot publishes as
        // local.server.port once started.
        return URI.create("http://localhost:" + context.getEnvironment().getProperty("local.server.port") + path);
    }

    static JsonNode get(String path) throws Exception {
        return send(client, HttpRequest.newBuilder(uri(path)).build());
    }

    static JsonNode post(String path, String json) throws Exception {
        return send(client, HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build());
    }

    static JsonNode send(HttpClient client, HttpRequest request) throws Exception {
        // The body must be JSON. Pages and downloaded files are not JSON, so PageTest reads those
        // responses itself.
        return new ObjectMapper().readTree(client.send(request, HttpResponse.BodyHandlers.ofString()).body());
    }
}
