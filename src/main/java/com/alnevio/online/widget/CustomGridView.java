/*
 * A GridView subclass that adds nothing to its parent and offers only the Context constructor.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * A plain GridView; the member grid of the room screens is one.
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}
}
