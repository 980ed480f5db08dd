/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, and turns every failure, a null
 * key or a key of the wrong length into an empty string. The key's UTF-8 bytes serve as both the
 * AES key and the IV, and the decrypted bytes are read back as UTF-8.
 */
package app.mood;

import android.os.Build;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {

    public static String decrypt(String base64Text, String key) {
        byte[] encryptedBytes;
        try {
            if (key != null) {
                // The check counts chars, not bytes. A 16-char key with non-ASCII characters
                // encodes to more than 16 bytes, so the IV has the wrong length, init throws, and
                // the result is empty.
                if (key.length() == 16) {
                    byte[] bytes = key.getBytes("UTF-8");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    SecretKeySpec secretKeySpec2 = new SecretKeySpec(secretKeySpec.getEncoded(), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec2, new IvParameterSpec(bytes));
                    // java.util.Base64 exists only from API 26, so older devices use the Android
                    // decoder. Both decoders accept line breaks.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        encryptedBytes = android.util.Base64.decode(base64Text, android.util.Base64.DEFAULT);
                    } else {
                        encryptedBytes = Base64.getMimeDecoder().decode(base64Text);
                    }
                    return new String(cipher.doFinal(encryptedBytes), "UTF-8");
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

}
