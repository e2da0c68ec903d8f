package core;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for encrypted reply bodies. The key is the setting qaynek.aesKey (16, 24 or 32 characters);
 * the code holds none, so with no key set decrypting fails.
 */
public class CryptoUtils {
    public static final String KEY_SETTING = "qaynek.aesKey";

    /**
     * Base64 AES/ECB/PKCS5 cipher text to text. A null key means the key setting.
     */
    public static String decrypt(String cipherText, String key) throws Exception {
        if (key == null) {
            key = System.getProperty(KEY_SETTING);
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no AES key: set " + KEY_SETTING);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Base64 of the text, fit for a header value (the deviceId header carries the oaid so).
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
