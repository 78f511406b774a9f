/*
 * Computes the lowercase hex MD5 digest of a string's bytes, always 32 characters long.
 */
package app.dalvavik.signs.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String hash(String input) {
        // getBytes uses the platform's default charset.
        return digestBytes(input.getBytes());
    }

    private static String digestBytes(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            bytes = digest.digest(bytes);
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Re-thrown unchecked so callers need no try/catch for the digest algorithm.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int value = b & 0xFF;
            // Pads single-digit values, so byte 0x0A becomes "0a" rather than "a" and every byte
            // takes two characters.
            if (value < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(value, 16));
        }
        return sb.toString();
    }
}
