package com.zz.sdk2;

import android.content.Intent;

/**
 * Takes the activity results of a step that started another activity.
 */
public interface IActivityHandle {

	/** @return true if the result was this handle's */
	public boolean onActivityResultControl(int requestCode, int resultCode, Intent data);
}
