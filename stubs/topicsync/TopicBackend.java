// Stand-in for the app's topic-sync backend, which can't be had here. POST /topics with
// {"token": "..."} answers with the JSON array of the topics given at its start; no token gets 400.
package topicsync;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class TopicBackend {
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"[^\"]+\"");

    public static HttpServer start(int port, List<String> topics) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/topics", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean hasToken = TOKEN.matcher(request).find();
            StringBuilder json = new StringBuilder("[");
            for (String topic : topics) {
                json.append(json.length() > 1 ? "," : "").append('"')
                        .append(topic.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            byte[] body = (hasToken ? json + "]" : "{\"error\":\"token missing\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(hasToken ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        List<String> topics = Arrays.asList(args).subList(1, args.length);
        start(Integer.parseInt(args[0]), topics);
        System.out.println("Topic backend on port " + args[0] + " serving " + topics);
    }
}
