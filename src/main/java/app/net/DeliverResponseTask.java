package app.net;

import app.mood.AesDecryptor;
import app.mood.SecurePrefs;

public final class DeliverResponseTask implements Runnable {
  public final SettingsFetchTask.ResponseListener wrapper;
  public final String message;

  @Override
  public void run() {
    // Neither the key nor decryption is touched when no listener is set.
    if (wrapper.fetchTask().listener != null) {
      String key = SecurePrefs.getEncryptedValue(MoodApiClient.appContext);
      String plain = AesDecryptor.decrypt(message, key);
      wrapper.fetchTask().listener.onStringResponse(plain);
    }
  }

  public DeliverResponseTask(SettingsFetchTask.ResponseListener wrapper, String message) {
    this.wrapper = wrapper;
    this.message = message;
  }
}
