/*
 * Generic host screen. The starting intent names a fragment class, and onCreate builds a bare
 * FrameLayout container and adds that fragment to it once. Later intents and the back key go to
 * the hosted fragment when it is a BaseFragment, found again through the container's id.
 */
package com.alnevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.alnevio.online.fragment.BaseFragment;

/**
 * Hosts one BaseFragment, named by FRAGMENT_KEY, with the Bundle under BUNDLE_KEY as its
 * arguments and the theme under KEY_THEME (-1 keeps the default).
 */
public class PublicActivity extends BaseActivity {

	public static final String FRAGMENT_KEY = "fragment";

	public static final String BUNDLE_KEY = "bundle";

	public static final String KEY_THEME = "theme";

	/**
	 * Id of the container. getFragment finds the hosted fragment by this id, and after recreation
	 * the restored fragment is reattached to it.
	 */
	private static final int LAYOUT_ID = 0x8000;

	/** Class name of the hosted fragment. */
	public String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the fragment is made: its onCreate may look for PublicActivity by class name.
		className = getIntent().getStringExtra(FRAGMENT_KEY);
		super.onCreate(savedInstanceState);
		int theme = getIntent().getIntExtra(KEY_THEME, -1);
		// Applied before setContentView so that the container is built under the chosen theme.
		if (theme != -1) {
			setTheme(theme);
		}
		FrameLayout layout = new FrameLayout(this);
		layout.setId(LAYOUT_ID);
		setContentView(layout);
		// After recreation the fragment manager restores the fragment itself, so adding another
		// would stack a second copy. A missing BUNDLE_KEY gives the fragment null arguments.
		if (savedInstanceState == null && !isFinishing()) {
			Fragment fragment = Fragment.instantiate(this, className, getIntent().getBundleExtra(BUNDLE_KEY));
			getSupportFragmentManager().beginTransaction().add(LAYOUT_ID, fragment).commit();
		}
	}

	private Fragment getFragment() {
		return getSupportFragmentManager().findFragmentById(LAYOUT_ID);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the new bundle reaches the fragment, and getIntent() still returns the starting
		// intent.
		Fragment fragment = getFragment();
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onNewBundle(intent.getBundleExtra(BUNDLE_KEY));
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getFragment();
		// A BaseFragment takes over the back key completely. The activity's default back handling
		// runs only for other fragments, or when there is no fragment.
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
