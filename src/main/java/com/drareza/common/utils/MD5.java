/*
 * Computes MD5 digests as lower-case hex. One method hashes a string's UTF-8 bytes; the other
 * streams a file in 8 KB chunks and compares the digest with the given hex text. Both go through
 * toHex, so each digest is 32 characters.
 */
package com.drareza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * @return the lower-case hex MD5 digest of the UTF-8 bytes of s
     */
    public static String MD5Hash(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this branch isn't expected to run; it
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return whether the file's MD5 digest is md5 (case ignored)
     */
    public static boolean checkMD5(String md5, File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        // equalsIgnoreCase also accepts upper-case hex, and a null md5 gives false.
        return toHex(digest.digest()).equalsIgnoreCase(md5);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns a negative byte such as -1 into 255, written "ff"; %02x pads 10 to
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
