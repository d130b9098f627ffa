/*
 * Holds the fixed values the banner request uses, here the Sex enum.
 */
package com.rennefen.banner.library;

/**
 * Values of the banner request.
 */
public class Constants {

    /**
     * Sex of the user the banner targets: U unknown, M male, F female. The name is what the
     * request sends.
     */
    public enum Sex {
        U, M, F
    }
}
