/*
 * Checks that CryptJni's encryptV2 and decryptV2 pair give back the plain bytes under the same key
 * and leave the input array as it was. It also checks that a different key, or one flipped bit in
 * the cipher text, never gives the plain text back.
 */
package com.alnevio.correspondence.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.util.Arrays;

import org.junit.Test;

public class CryptJniTest {

    @Test
    public void decryptUndoesEncryptForTheSameKeyAndUnalteredTextOnly() {
        byte[] key = "key of user 1".getBytes();
        byte[] plain = "包头和包体".getBytes();
        byte[] secret = CryptJni.encryptV2(key, plain, plain.length);
        assertArrayEquals("包头和包体".getBytes(), plain);
        // ISO-8859-1 maps each byte to exactly one char, so this asserts that the plain bytes
        // never appear as one run inside the output.
        assertFalse(new String(secret, ISO_8859_1)
                .contains(new String(plain, ISO_8859_1)));
        assertArrayEquals(plain, CryptJni.decryptV2(key, secret, secret.length));
        // This stays null when the wrong key throws, and Arrays.equals(plain, null) is false, so
        // the check below holds whether decryption throws or returns other bytes.
        byte[] other = null;
        try {
            other = CryptJni.decryptV2("key of user 2".getBytes(), secret, secret.length);
        } catch (IllegalArgumentException e) {
            // wrong key: the tag does not check out
        }
        assertFalse(Arrays.equals(plain, other));

        byte[] longer = "a head of more than one block".getBytes();
        byte[] altered = CryptJni.encryptV2(key, longer, longer.length);
        altered[17] ^= 1; // in the cipher text's first block
        try {
            CryptJni.decryptV2(key, altered, altered.length);
            fail("altered cipher text was decrypted");
        } catch (IllegalArgumentException e) {
            // the tag does not check out
        }
    }
}
