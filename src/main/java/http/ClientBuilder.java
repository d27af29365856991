package http;

/** Timeouts in milliseconds for an HttpClient. */
public final class ClientBuilder {
    /**
     * 0, the default, means no timeout to HttpURLConnection.
     */
    public int connectTimeout;
    public int readTimeout;
    // HttpURLConnection has no write timeout; kept for callers that set one.
    public int writeTimeout;
}
