/*
 * Converts a long to its 8 bytes, most significant first. For example, 1 gives seven zero bytes
 * followed by 1.
 */
package com.alnevio.correspondence.utils;

import java.nio.ByteBuffer;

/**
 * 通用工具
 */
public class Utils {

    /** long 转 8 字节 (大端, 与 ByteBuffer 的默认字节序一致) */
    public static byte[] longToByte(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
}
