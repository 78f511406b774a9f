/*
 * RSA with PKCS#1 padding through the "BC" provider, using a Base64 X.509 public key for both
 * directions. Encryption splits the UTF-8 plaintext into 117-byte pieces, encrypts each one, joins
 * the results and returns Base64 without newlines. Decryption splits the decoded ciphertext into
 * 128-byte blocks, joins the decrypted pieces and reads them as UTF-8.
 */
package com.b.a.d;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Rsa 非对称加密算法
 */
public class RsaUtils {

    /**
     * 用公钥加密 <br>
     * 每次加密的字节数，不能超过密钥的长度值减去11
     *
     * @param plainTextData 待加密内容
     * @param publicKey     公钥
     */
    public static String encryptWithPublicKey(String plainTextData, String publicKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE,
                KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec));

        //待加密内容
        byte[] data = plainTextData.getBytes(StandardCharsets.UTF_8);
        //待加密内容长度,获取加密内容的字节数组(以字节为单位)
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        //分段加密
        for (int i = 0; inputLen - offSet > 0; offSet = i * 117) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(data, offSet, 117);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            ++i;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        // DEFAULT Base64 inserts line breaks, and they are removed here so the result is a single
        // line.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT).replace("\n", "");
    }

    /**
     * 用公钥解密 <br>
     * 每次解密 128 字节
     *
     * @param encrypted 密文
     * @param publicKey 公钥
     */
    public static String decryptWithPublicKey(String encrypted, String publicKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding", "BC");
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key pubKey = keyFactory.generatePublic(keySpec);
        cipher.init(Cipher.DECRYPT_MODE, pubKey);


        byte[] deEncryptedData = Base64.decode(encrypted, Base64.DEFAULT);
        //待解密内容长度(以字节为单位)
        int deinputLen = deEncryptedData.length;
        ByteArrayOutputStream deout = new ByteArrayOutputStream();
        int deoffSet = 0;
        byte[] deCache;
        //分段解密
        for (int i = 0; deinputLen - deoffSet > 0; deoffSet = i * 128) {
            if (deinputLen - deoffSet > 128) {
                deCache = cipher.doFinal(deEncryptedData, deoffSet, 128);
            } else {
                deCache = cipher.doFinal(deEncryptedData, deoffSet, deinputLen - deoffSet);
            }
            deout.write(deCache, 0, deCache.length);
            ++i;
        }
        byte[] deBackData = deout.toByteArray();
        deout.close();

        return new String(deBackData, StandardCharsets.UTF_8);
    }
}
