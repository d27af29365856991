package backend;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

/** Settings for sending TransportRequests: the read timeout and the JSON encoder of the body. */
public final class CctTransport {
    public final int readTimeout;
    /**
     * Built once and reused for the body of every request.
     */
    public final DataEncoder encoder = new JsonDataEncoderBuilder().build();

    public CctTransport(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
