package com.alnevio.correspondence.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包头和包体的加解密. The native library this class is named for is not in the tree, so the
 * cipher is written in Java: AES-128/GCM with a 128-bit tag, the AES key being the MD5 of the given
 * key bytes, and the output a random 12-byte IV followed by the cipher text and its tag. Both
 * methods return a new array and leave the input untouched.
 */
public class CryptJni {

    private static final int IV_LEN = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 加密 data 的前 len 个字节 */
    public static byte[] encryptV2(byte[] key, byte[] data, int len) {
        byte[] iv = new byte[IV_LEN];
        RANDOM.nextBytes(iv);
        byte[] out = crypt(Cipher.ENCRYPT_MODE, key, iv, data, 0, len);
        byte[] result = Arrays.copyOf(iv, IV_LEN + out.length);
        System.arraycopy(out, 0, result, IV_LEN, out.length);
        return result;
    }

    /** 解密 encryptV2 的结果 (前 len 个字节); 密钥不符或数据损坏时抛出 IllegalArgumentException */
    public static byte[] decryptV2(byte[] key, byte[] data, int len) {
        if (len < IV_LEN) {
            throw new IllegalArgumentException("密文长度不正确:" + len);
        }
        return crypt(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LEN), data, IV_LEN, len - IV_LEN);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data, int offset, int len) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
            return cipher.doFinal(data, offset, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("加解密失败:" + e.getMessage(), e);
        }
    }
}
