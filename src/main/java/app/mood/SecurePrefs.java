/*
 * Reads one string from encrypted shared preferences. It returns an empty string when the store
 * cannot be opened, when the context is null, or when the key is absent. getEncryptedValue opens
 * the store twice, once for the null check and again for the read.
 */
package app.mood;

import android.content.Context;

import crypto.EncryptedSharedPreferences;
import crypto.KeyTemplates;

public final class SecurePrefs {

    public static String getEncryptedValue(Context context) {
        if (getEncryptedPrefs(context) == null) {
            return "";
        }
        return getEncryptedPrefs(context).getString("sp_encrypted_value_key", "");
    }

    public static EncryptedSharedPreferences getEncryptedPrefs(Context context) {
        if (context != null) {
            try {
                return EncryptedSharedPreferences.create(KeyTemplates.get(KeyTemplates.TEMPLATE_NAME), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
