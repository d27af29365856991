// Stand-in for Firebase Sessions' logger: encode(event) gives the event's bytes, as JSON.
package com.google.firebase.sessions;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventGDTLogger {
    public byte[] encode(SessionEvent event) throws JSONException {
        JSONObject json = new JSONObject().put("sessionId", event.sessionId).put("timestampUs", event.timestampUs);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
