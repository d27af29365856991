/*
 * Holds a Content-Type value, which is sent unchanged as the request header.
 */
package http;

public final class MediaType {
    public final String value;

    public MediaType(String value) {
        this.value = value;
    }
}
