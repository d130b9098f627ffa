package com.peldevik.gplay.tankcb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Senders and receivers of payment broadcasts must use this exact permission string.
     */
    public static final String PAYMENT_BROADCAST_PERMISSION="com.your.domain.PAYMENT_BROADCAST_PERMISSION";
  }
}
