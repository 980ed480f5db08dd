package app.net;

import app.mood.AesDecryptor;
import app.mood.SecurePrefs;

public final class DeliverErrorTask implements Runnable {
  public final MoodApiClient.RequestTask.ResponseListener wrapper;
  public final String message;

  @Override
  public void run() {
    // Nothing is read or decrypted when no callback is set.
    if (wrapper.requestTask().callback != null) {
      String key = SecurePrefs.getEncryptedValue(MoodApiClient.appContext);
      String decrypted = AesDecryptor.decrypt(message, key);
      // The decrypted text goes to onResponse, not to an error method.
      wrapper.requestTask().callback.onResponse(decrypted);
    }
  }

  public DeliverErrorTask(MoodApiClient.RequestTask.ResponseListener wrapper, String message) {
    this.wrapper = wrapper;
    this.message = message;
  }
}
