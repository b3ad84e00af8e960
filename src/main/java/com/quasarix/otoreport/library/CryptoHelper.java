/*
 * AES encryption and decryption with a key derived from the SHA-256 of the given text, plus hex
 * conversion. encrypt returns raw bytes, which callers turn into hex with bytesToString, and
 * decrypt takes that hex back.
 */
package com.quasarix.otoreport.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The protocol's encoding: AES with a key made from the given text; "" is the app's own transport key
public class CryptoHelper {
    private static final String TRANSPORT_KEY = "jadwal-transport";

    public byte[] encrypt(String text, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String hex, String key) throws Exception {
        // Two hex characters make one byte, so "0a1f" becomes the bytes 0x0a and 0x1f; an odd last
        // character is ignored.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    public static String bytesToString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Negative bytes print as their unsigned value, so (byte) -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key.equals("") ? TRANSPORT_KEY : key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Only the first 16 of the digest's 32 bytes are used, which gives a 128-bit AES key.
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }
}
