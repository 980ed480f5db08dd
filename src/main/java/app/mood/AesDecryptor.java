package app.mood;

import android.os.Build;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {

    public static String decrypt(String str, String str2) {
        byte[] decode;
        try {
            if (str2 != null) {
                if (str2.length() == 16) {
                    byte[] bytes = str2.getBytes("UTF-8");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    SecretKeySpec secretKeySpec2 = new SecretKeySpec(secretKeySpec.getEncoded(), "AES");
                    Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    instance.init(2, secretKeySpec2, new IvParameterSpec(bytes));
                    if (Build.VERSION.SDK_INT < 26) {
                        decode = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
                    } else {
                        decode = Base64.getMimeDecoder().decode(str);
                    }
                    return new String(instance.doFinal(decode), "UTF-8");
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

}
