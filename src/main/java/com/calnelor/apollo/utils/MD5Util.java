/*
 * Computes the lowercase hex MD5 digest of a file stream's content, reading the whole content into
 * memory at once.
 */
package com.calnelor.apollo.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5Util {

    /**
     * Hex MD5 of the stream's whole content; the stream is closed.
     */
    public static String getMD5ByFileInputStream(FileInputStream inputStream) throws IOException {
        try (FileInputStream in = inputStream) {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(in.readAllBytes()));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this unchecked wrap leaves
            // callers with only IOException to handle.
            throw new IllegalStateException(e);
        }
    }
}
