package com.alnevio.correspondence.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null 或只含空白字符 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
