package com.alnevio.correspondence;

/**
 * 暂时没用该类
 */
@Deprecated
public class Main {
}
