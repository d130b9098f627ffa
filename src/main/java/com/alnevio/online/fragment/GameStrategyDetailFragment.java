/*
 * Shows one strategy article. onCreate reads the strategy id from the arguments, and
 * createContentView builds a scrolling column with a bold title and a body text. onActivityCreated
 * fetches the article on a background thread and fills both views on the UI thread. The two
 * TextView fields are the state shared between building the view and the answer's callback, so the
 * view must exist before the answer arrives.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

import org.json.JSONObject;

/**
 * One game strategy: its title and text, loaded from the server by the id under GAME_STRATEGY_ID.
 */
public class GameStrategyDetailFragment extends BaseFragment {

	public static final String GAME_STRATEGY_ID = "game_strategy_id";
	private String strategyId;
	private TextView titleText;
	private TextView contentText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		// The id comes only from the arguments, so a fragment created without them fails at once.
		if (data == null) {
			throw new IllegalStateException("getArguments() is null!!!");
		}
		strategyId = data.getString(GAME_STRATEGY_ID);
	}

	@Override
	protected View createContentView() {
		ScrollView scrollView = new ScrollView(mActivity);
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 10dp converted to pixels, used as the page margin and as the gap between title and body.
		int padding = DisplayUtil.dip2px(mActivity, 10);
		layout.setPadding(padding, padding, padding, padding);
		titleText = new TextView(mActivity);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(titleText);
		contentText = new TextView(mActivity);
		contentText.setTextColor(Color.BLACK);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentText.setPadding(0, padding, 0, 0);
		layout.addView(contentText);
		scrollView.addView(layout);
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getGameStrategyDetail blocks until the server answers, so it runs off the UI thread; the
		// views are touched only inside runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				final RequestResult<JSONObject> result = ConnectionUtil.getGameStrategyDetail(strategyId);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The answer can arrive after the screen is closed; nothing is shown then.
						if (mActivity.isFinishing()) {
							return;
						}
						JSONObject strategy = result.getResultObject();
						// Both checks are needed, because a code-1 answer without a result object
						// still gives a null strategy. A missing title or content shows as empty
						// text, since optString returns an empty string.
						if (result.getRequestCode() == 1 && strategy != null) {
							String title = strategy.optString("title");
							setTitle(title);
							titleText.setText(title);
							contentText.setText(strategy.optString("content"));
						} else {
							Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
