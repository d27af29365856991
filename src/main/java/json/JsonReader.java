package json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/** The backend's answer to a transport request. */
public final class JsonReader {
    public final long nextRequestWaitMillis;

    private JsonReader(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    /** A missing nextRequestWaitMillis reads as 0; it may be a number or a numeric string. */
    public static JsonReader parse(Reader reader) throws IOException, JSONException {
        StringWriter text = new StringWriter();
        // The reader is drained but not closed; the caller owns it.
        reader.transferTo(text);
        // A non-numeric string also reads as 0. A body that is not a JSON object throws
        // JSONException.
        return new JsonReader(new JSONObject(text.toString()).optLong("nextRequestWaitMillis"));
    }
}
