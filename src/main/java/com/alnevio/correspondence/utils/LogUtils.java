/*
 * Prints a tab-separated message prefixed with Constants.TAG to standard output, only while
 * Constants.DEBUG is true.
 */
package com.alnevio.correspondence.utils;

import com.alnevio.correspondence.constant.Constants;

/**
 * 日志打印类
 * 
 */
public class LogUtils {

    public static void out(String msg){
        if (Constants.DEBUG){
            System.out.println(Constants.TAG + "\t" + msg + "\t");
        }
    }
}
