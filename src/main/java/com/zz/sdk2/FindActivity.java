/*
 * Screen that shows the service hot line and email from the SDK's configuration, read once in
 * onCreate, with a back button that closes it.
 */
package com.zz.sdk2;

import android.os.Bundle;
import android.view.View;

/**
 * Find password: the service hot line and email that the game set in {@link SDKConfig}.
 */
public class FindActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_find);
		// The configuration comes from the SDKManager instance of the base context.
		SDKConfig config = SDKManager.getInstance(getBaseContext()).getConfig();
		set_child_text(R.id.com_zzsdk2_tv_hot_line, config.getHotLine(this));
		set_child_text(R.id.com_zzsdk2_tv_server_email, config.getServerEmail(this));
		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
