/*
 * Runnable that, when run, decrypts one raw API response with the key stored in SecurePrefs and
 * passes the plaintext to a MoodStringCallback.
 */
package app.net;

import app.mood.AesDecryptor;
import app.mood.SecurePrefs;

import callback.MoodStringCallback;

public final class DeliverApiResponseTask implements Runnable {
  public final MoodStringCallback callback;
  public final String response;

  @Override
  public void run() {
    // Nothing is read or decrypted when no callback is set.
    if (callback != null) {
      // The key is read at run time through MoodApiClient.appContext, so that context must be set
      // before this task runs.
      String key = SecurePrefs.getEncryptedValue(MoodApiClient.appContext);
      String decrypted = AesDecryptor.decrypt(response, key);
      // The decrypted text goes to onStringResponse, not to an error method.
      callback.onStringResponse(decrypted);
    }
  }

  public DeliverApiResponseTask(MoodStringCallback callback, String response) {
    this.callback = callback;
    this.response = response;
  }
}
