/*
 * Shared static settings: the log tag and debug switch, server host and port selection, signing
 * key fields, supported file suffix lists, and retry, heartbeat, timeout and block-size values (3
 * * 1024 = 3072 bytes per attachment block). DEBUG, SIGN_KEY, CACHE_FILE_PATH and the host and
 * port fields other than SERVER_HOST_DEBUG are not final, so they can be reassigned at run time.
 */
package com.alnevio.correspondence.constant;

/**
 * 常量定义
 * 
 */
public class Constants {

    /** 日志标记 */
    public static final String  TAG                               = "Correspondence";

    /** 是否为调试模式 */
    public static boolean       DEBUG                             = true;

    public static final short   VERSION                           = 2;
    public static final int     SERVER_OPS                        = -1;
    /** 签名密钥 */
    public static final byte[]  CONST_SIGN_KEY                    = "0000000000000000".getBytes();
    public static final String  SIGN_KEY_PREFIX                   = "ZzXxKkJj";
    /**
     * Has no initializer, so it stays null until something assigns it; code that reads it before
     * then gets null.
     */
    public static byte[]        SIGN_KEY;
    /** 服务端地址 - 正式 */
    public static String        SERVER_HOST_OFFICIAL              = "talkcache.example";
    /** 服务端地址 - 调试 */
    public static final String  SERVER_HOST_DEBUG                 = "10.0.1.10";
    /**
     * Starts as the debug host and does not follow DEBUG, so moving to the official server means
     * reassigning SERVER_HOST and SERVER_PORT together, since both are fixed at class load.
     */
    public static String        SERVER_HOST                       = SERVER_HOST_DEBUG;
    /** 服务端端口 - 调试 */
    public static int           SERVER_PORT_DEBUG                 = 7878;
    /** 服务端端口 - 正式 */
    public static int           SERVER_PORT_OFFICIAL              = 15238;
    /** 服务端端口 */
    public static int           SERVER_PORT                       = SERVER_PORT_DEBUG;
    /** 客户端缓存目录 */
    public static String        CACHE_FILE_PATH                   = "D:/cache/";
    /** 支持的文件格式定义 -图片 */
    public static final String  SUFFIXS_IMAGE[]                   = { "gif", "jpeg", "jpg", "png",
            "gif", "bmp", "tiff", "pcx", "tga", "exif", "fpx", "svg", "psd", "cdr", "pcd", "dxf",
            "ufo", "eps", "cal", "cur", "ico", "tif"       };
    /** 支持的文件格式定义 - 音频 */
    public static final String  SUFFIXS_AUDIO[]                   = { "mp3", "m4a", "mid", "xmf",
            "ogg", "wma", "cd", "wav", "aiff", "au", "mpeg", "mid", "vqf", "amr", "flac", "ape" };
    /** 支持的文件格式定义 - 归档 */
    public static final String  SUFFIXS_ZIP[]                     = { "zip", "jar" };

    /** 客户端连接服务器最大尝试次数 */
    public static final int     CONNECT_COUNT                     = 20;

    /** 客户端HeartBeat包发送间隔 */
    public static final long    HEARTBEAT_TIME                    = 5 * 1000;

    /** 命令重发次数 */
    public static final int     RE_SEND_COUNT                     = 5;
    /** 普通包重发次数 */
    public static final int     SEND_COUNT                        = 20;
    /** 附件包发送：切割大小 */
    public static final int     SEND_FILE_BLOCK_SIZE              = (3 * (1 << 10))/* 3K */;
    
    /** 网络超时 */
    public static final int     CLIENT_GET_TIMOUT                 = 10000;

    /** 是否超时 */
    public static final boolean IS_TIMOUT                         = true;

}
