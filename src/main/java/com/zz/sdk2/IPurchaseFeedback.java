/*
 * Gives the name-value pairs that ConnectionUtil.feedback posts with the order number.
 */
package com.zz.sdk2;

import java.util.HashMap;

/**
 * The data of a finished payment that the server confirms it with.
 */
public interface IPurchaseFeedback {

	public HashMap<String, String> genData();
}
