/*
 * Sends a POST with a string body over HttpURLConnection, using the builder's connect and read
 * timeouts, and returns the response text.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpClient {
    public final ClientBuilder builder;

    public HttpClient(ClientBuilder builder) {
        this.builder = builder;
    }

    /** POSTs body as the given media type and returns the response body; a status other than 2xx throws. */
    public String post(String url, MediaType type, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The timeouts are read from the builder on each call, so changes to it apply to later
        // posts.
        conn.setConnectTimeout(builder.connectTimeout);
        conn.setReadTimeout(builder.readTimeout);
        // Output has to be enabled before getOutputStream, or writing the body fails.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", type.value);
        try (OutputStream os = conn.getOutputStream()) {
            // The body is always encoded as UTF-8, whatever charset the media type names.
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        // Integer division groups statuses by hundreds: 204 gives 2 and passes, 404 gives 4 and
        // throws.
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        try (InputStream is = conn.getInputStream()) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
