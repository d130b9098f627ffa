/*
 * Shared debug hooks: one Random instance and an empty callback for the payment tasks.
 */
package com.zz.sdk2.util;

import java.util.Random;

/**
 * Hooks for debugging the SDK.
 */
public class DebugFlags {

	public static final Random RANDOM = new Random();

	/** Runs first in the background work of the payment tasks; does nothing in a release. */
	public static void debug_task_doInBackground() {
	}
}
