package callbacks;

import java.util.List;

/** Told how a topic sync ended, on the sync's thread. */
public interface SyncCallback {
    /**
     * The backend's topics, in the order it sent them.
     */
    void onSuccess(List<String> topics);

    /**
     * The exception's toString, so its class name comes first.
     */
    void onFailure(String error);
}
