package app.net;

import app.mood.AesDecryptor;
import app.mood.SecurePrefs;

import callback.MoodStringCallback;

public final class DeliverErrorTask implements Runnable {
  public final MoodStringCallback callback;
  public final String message;

  @Override
  public void run() {
    // Nothing is read or decrypted when no callback is set.
    if (callback != null) {
      String key = SecurePrefs.getEncryptedValue(MoodApiClient.appContext);
      String decrypted = AesDecryptor.decrypt(message, key);
      // The decrypted text goes to onStringResponse, not to an error method.
      callback.onStringResponse(decrypted);
    }
  }

  public DeliverErrorTask(MoodStringCallback callback, String message) {
    this.callback = callback;
    this.message = message;
  }
}
