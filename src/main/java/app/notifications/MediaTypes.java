package app.notifications;

import http.MediaType;

public final class MediaTypes {
    /** Keeps a Content-Type value such as "application/json; charset=utf-8" as it is sent. */
    public static MediaType parse(String value) {
        // Only surrounding whitespace is trimmed; a null value throws NullPointerException.
        return new MediaType(value.trim());
    }
}
