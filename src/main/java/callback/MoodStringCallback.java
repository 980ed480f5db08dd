/*
 * Called by DeliverApiResponseTask and by JsonPostTask's error path.
 */
package callback;

/** Gets a request's decrypted reply, or the transport error's message (may be null). */
public interface MoodStringCallback {
    void onStringResponse(String json);

    void onError(String message);
}
