/*
 * Decrypts a response string with a key read from SecurePrefs and hands the plaintext to the post
 * task's listener, if one is set.
 */
package app.net;

import app.mood.AesDecryptor;
import app.mood.SecurePrefs;

public final class DeliverResponseTask implements Runnable {
  public final JsonPostTask.ResponseListener wrapper;
  public final String message;

  @Override
  public void run() {
    // No key lookup or decryption happens when no listener is attached.
    if (wrapper.postTask().listener != null) {
      String key = SecurePrefs.getEncryptedValue(MoodApiClient.appContext);
      String plain = AesDecryptor.decrypt(message, key);
      wrapper.postTask().listener.onStringResponse(plain);
    }
  }

  public DeliverResponseTask(JsonPostTask.ResponseListener wrapper, String message) {
    this.wrapper = wrapper;
    this.message = message;
  }
}
