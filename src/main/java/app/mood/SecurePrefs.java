package app.mood;

import android.content.Context;

import crypto.Aead;
import crypto.KeyTemplates;

public final class SecurePrefs {

    public static String getEncryptedValue(Context context) {
        if (getEncryptedPrefs(context) == null) {
            return "";
        }
        return getEncryptedPrefs(context).getString("sp_encrypted_value_key", "");
    }

    public static Aead getEncryptedPrefs(Context context) {
        if (context != null) {
            try {
                return Aead.create(KeyTemplates.get(KeyTemplates.TEMPLATE_NAME), context, Aead.PrefKeyScheme.AES256_SIV, Aead.PrefValueScheme.AES256_GCM);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
