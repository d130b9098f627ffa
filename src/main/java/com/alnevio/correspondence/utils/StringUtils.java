package com.alnevio.correspondence.utils;

import com.alnevio.online.utils.StringUtil;

/**
 * 字符串工具: isEmpty 与 isBlank 即 StringUtil 的
 */
public class StringUtils extends StringUtil {
}
