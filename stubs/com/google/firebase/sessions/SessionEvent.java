// Stand-in for Firebase Sessions' event: the session it belongs to and when it started.
package com.google.firebase.sessions;

public final class SessionEvent {
    public final String sessionId;
    public final long timestampUs;

    public SessionEvent(String sessionId, long timestampUs) {
        this.sessionId = sessionId;
        this.timestampUs = timestampUs;
    }
}
