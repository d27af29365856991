/*
 * Outcome of an upload: HTTP status, redirect URL or null, and the wait in milliseconds before the
 * next request.
 */
package backend;

import java.net.URL;

public record TransportResponse(int status, URL redirect, long waitMs) {
}
