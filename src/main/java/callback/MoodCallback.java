/*
 * Success-only callback; this interface has no error method.
 */
package callback;

/** Told once a request's reply has status 200; gets the decrypted JSON. */
public interface MoodCallback {
    void onSuccess(String json);
}
