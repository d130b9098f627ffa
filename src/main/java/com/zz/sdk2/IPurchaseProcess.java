/*
 * Keeps the step state and the error of a payment process under the object's lock. Subclasses mark
 * steps with set_ready, set_run and set_finish, each of which wakes the threads blocked in
 * wait_finish, and record failures with set_error. getDesc and isValid read the error from any
 * thread.
 */
package com.zz.sdk2;

import android.content.Context;

/**
 * A payment channel's process, run step by step: a background thread waits in {@link #waitNext()}
 * for the running step to finish, and the main thread starts each step with {@link #next()}.
 * <p>
 * Subclasses keep their own state, descriptions and keys; the names here are chosen so that none of
 * them hides those of a subclass or of its outer class.
 */
public abstract class IPurchaseProcess {

	/** The description of an error, shown to the user. */
	public interface IPayDesc {
		public String desc(Context context);
	}

	/**
	 * Only READY and RUN make wait_finish block; IDLE and DONE let it return at once.
	 */
	private static final int STEP_IDLE = 0, STEP_READY = 1, STEP_RUN = 2, STEP_DONE = 3;

	private int mStep = STEP_IDLE;
	private IPayDesc mErrDesc;
	private String mErrText;
	private boolean mErr;

	/**
	 * Waits for the running step and moves on to the next one (background thread).
	 * @return false if there is no further step
	 */
	public abstract boolean waitNext();

	/** Starts the step that is ready (main thread). */
	public abstract boolean next();

	public abstract int cur();

	public abstract int total();

	/** @return true if the payment went through */
	public abstract boolean isFinished();

	/** Releases what the process holds. */
	public abstract void done();

	/** @return the data that the server confirms the payment with, or null if there is none */
	public abstract IPurchaseFeedback feedback();

	/** @return the handle of the activity results, or null if the process starts no activity */
	public IActivityHandle getActivityHandle() {
		return null;
	}

	/** @return the description of the last error, or null */
	public String getDesc(Context context) {
		synchronized (this) {
			// A description object wins over text; each set_error clears the other, so the latest
			// error is the one shown.
			return mErrDesc != null ? mErrDesc.desc(context) : mErrText;
		}
	}

	/** @return false once an error was set */
	public boolean isValid() {
		synchronized (this) {
			// Nothing here clears mErr, so once invalid a process stays invalid.
			return !mErr;
		}
	}

	protected void set_error(IPayDesc desc) {
		synchronized (this) {
			mErr = true;
			mErrDesc = desc;
			mErrText = null;
		}
	}

	protected void set_error(String desc) {
		synchronized (this) {
			mErr = true;
			mErrDesc = null;
			mErrText = desc;
		}
	}

	protected void set_ready() {
		step(STEP_READY);
	}

	protected void set_run() {
		step(STEP_RUN);
	}

	protected void set_finish() {
		step(STEP_DONE);
	}

	private synchronized void step(int step) {
		mStep = step;
		// notifyAll wakes every thread in wait_finish; each rechecks mStep in its loop.
		notifyAll();
	}

	/**
	 * Blocks while a step is ready or running, until it finishes or the thread is interrupted.
	 */
	protected void wait_finish() {
		synchronized (this) {
			try {
				// The loop rechecks after each wakeup, so a spurious wakeup or a move from READY
				// to RUN keeps the thread waiting.
				while (mStep == STEP_READY || mStep == STEP_RUN) {
					wait();
				}
			} catch (InterruptedException e) {
				// The interrupt flag is set again so the caller can see it; the method then
				// returns with the step possibly unfinished.
				Thread.currentThread().interrupt();
			}
		}
	}
}
