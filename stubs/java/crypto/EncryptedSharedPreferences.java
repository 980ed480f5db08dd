// Stand-in for the Keystore-backed encrypted SharedPreferences (a device service): plain app-private prefs.
package crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedSharedPreferences {
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private final SharedPreferences prefs;

    private EncryptedSharedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The alias is used as the prefs file name and both schemes are ignored, so values are written
     * as given; the AndroidX class encrypts keys and values.
     */
    public static EncryptedSharedPreferences create(String alias, Context context, PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme)
            throws GeneralSecurityException, IOException {
        return new EncryptedSharedPreferences(context.getSharedPreferences(alias, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public static final class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
