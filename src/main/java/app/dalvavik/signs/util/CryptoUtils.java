/*
 * Decodes a Base64 string and decrypts it with DES, returning the plaintext.
 */
package app.dalvavik.signs.util;

import android.util.Base64;

import com.b.a.c.StatisticUploader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {

    /**
     * If decoding or decryption fails, the error is reported through
     * StatisticUploader.uploadBehavior and the original input is returned, so callers get the
     * unchanged string back.
     */
    public static String desDecrypt(String input) {
        try {
            DESKeySpec keySpec = new DESKeySpec("".getBytes("UTF-8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);

            // Flag 0 is Base64.DEFAULT.
            byte[] encrypedPwdBytes = Base64.decode(input, 0);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextPwdBytes = cipher.doFinal(encrypedPwdBytes);

            // Builds the string with the platform's default charset.
            return new String(plainTextPwdBytes);
        } catch (Exception e) {
            StatisticUploader.uploadBehavior("des_decrypt_error");
        }

        return input;
    }
}
