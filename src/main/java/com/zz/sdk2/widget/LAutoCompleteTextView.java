/*
 * Adds a forced mode to AutoCompleteTextView so the whole adapter list can drop down even when the
 * typed text is too short to filter. The flag set by showDropDownForce stays on until the
 * drop-down is dismissed.
 */
package com.zz.sdk2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that can also list all its entries, whatever is typed.
 */
public class LAutoCompleteTextView extends AutoCompleteTextView {

	private boolean mForce;

	public LAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showDropDownForce() {
		if (getAdapter() != null) {
			mForce = true;
			// Filtering on an empty string makes the adapter's filter match every entry before the
			// list is shown.
			performFiltering("", 0);
			showDropDown();
		}
	}

	@Override
	public boolean enoughToFilter() {
		// While forced, any text, even an empty one, counts as enough to filter.
		return mForce || super.enoughToFilter();
	}

	@Override
	public void dismissDropDown() {
		mForce = false;
		super.dismissDropDown();
	}
}
