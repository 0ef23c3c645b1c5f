/*
 * Hashes text into lower-case hex digests; MD5 here and Utilidades.SHA256 both go through resumen.
 */
package com.solnevel.conductor.extras;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MetodosValidacion {
    /**
     * MD5 of the text as 32 lower-case hex digits, the form the server stores passwords in.
     */
    public static String MD5(String texto) {
        return resumen("MD5", texto);
    }

    /**
     * The text is encoded as UTF-8 before hashing, so the same text gives the same digest on any
     * device.
     */
    static String resumen(String algoritmo, String texto) {
        try {
            byte[] bytes = MessageDigest.getInstance(algoritmo).digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x pads each byte to two digits and prints a negative byte as unsigned: 0x0f
                // gives "0f" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so this should not happen; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
