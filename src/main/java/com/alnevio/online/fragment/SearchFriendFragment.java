/*
 * Searches other users by nickname and shows the matches in a pull-to-refresh list that pages in
 * more results as the user scrolls. search() checks the typed text, marks any running fetch
 * threads as stale, clears the list and starts the list's refresh. onRefresh and onLoadMore each
 * start a GetDataThread, which calls ConnectionUtil.searchUserByNickName off the UI thread and
 * hands the result to updataData. updataData runs on the UI thread and either replaces or extends
 * userInfoList, the list the adapter also reads from. createContentView builds every view in code,
 * and onActivityCreated needs those views to already exist when it attaches listeners and the
 * adapter.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.CustomListView.OnRefreshEventListener;
import com.alnevio.online.widget.adapter.FriendListViewAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;

public class SearchFriendFragment extends BaseFragment implements
		OnClickListener, OnEditorActionListener, OnRefreshEventListener,
		OnItemClickListener {

	/**
	 * Shared by the adapter, the UI thread and the fetch threads. The UI thread changes it, and a
	 * load-more thread reads its last item to use as the paging cursor.
	 */
	private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
	private FriendListViewAdapter friendListViewAdapter;
	private CustomListView mCustomListView;

	private EditText editText;
	private ImageView btnSearch;
	private ImageView imgDelete;
	private TextView txtTip;
	RelativeLayout cslayout;
	/**
	 * Each field holds the latest thread for one direction. Setting isEffectivity to false makes
	 * an older thread throw away its response when it arrives.
	 */
	private GetDataThread refreshThread, loadMoreThread;
	/**
	 * The query that fetch threads read when they send their request. It stays empty until the
	 * first non-blank search.
	 */
	private String nickName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity.getWindow().setBackgroundDrawable(
				new ColorDrawable(PublicConstant.DEFAULT_BACKGROUD_COLOR));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(StringPropertiesUtil.getString("friend_search"), true);
		mCustomListView.setOnRefreshEventListener(this);
		mCustomListView.setOnItemClickListener(this);

		// The adapter wraps the same list instance, so every change to userInfoList must be
		// followed by notifyDataSetChanged.
		friendListViewAdapter = new FriendListViewAdapter(mActivity,
				userInfoList);
		mCustomListView.setAdapter(friendListViewAdapter);
		btnSearch.setOnClickListener(this);
		imgDelete.setOnClickListener(this);
		editText.setOnEditorActionListener(this);
	}

	public void onClick(View v) {
		if (v == btnSearch) {
			search();
		} else if (v == imgDelete) {
			editText.setText("");
		}

		// Only the search and clear buttons get an R.id.small tag in createContentView, so clicks
		// on untagged views record no statistics event.
		Object ob = v.getTag(R.id.small);
		if (ob != null) {
			ClickStatisticsUtil.onEvent(mActivity,
					StringPropertiesUtil.getString("friend_search"),
					ob.toString());
		}
	}

	private void search() {
		// Drops rapid repeat taps before any state changes.
		if (TimeUtil.isFastDoubleClick()) {
			return;
		}
		String text = editText.getText().toString();
		SystemUtil.hideSoftInputMethod(mActivity);
		if (StringUtil.isBlank(text)) {
			Toast.makeText(mActivity,
					StringPropertiesUtil.getString("edittext"),
					Toast.LENGTH_SHORT).show();
		} else {
			// Submitting the same text while a refresh is still running does nothing. A different
			// text always restarts the search.
			if (nickName.equals(text) && mCustomListView.isRefreshing()) {
				return;
			}
			nickName = text;
			// Marks both in-flight threads stale so results for the previous nickname cannot
			// overwrite the new search.
			if (refreshThread != null) {
				refreshThread.isEffectivity = false;
			}
			if (loadMoreThread != null) {
				loadMoreThread.isEffectivity = false;
			}

			// Clearing here also resets the load-more cursor, because an empty list makes the next
			// request send "0".
			userInfoList.clear();
			friendListViewAdapter.notifyDataSetChanged();
			mCustomListView.setPullRefreshEnable(true);
			mCustomListView.startRefresh();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one higher than list indexes, so position 1 maps to userInfoList
		// index 0.
		String userid = userInfoList.get(position - 1).getSdkUserID();
		Bundle bundle = new Bundle();
		bundle.putString(FriendFragment.USERID, userid);
		bundle.putInt("source", FriendSource.SEARCH.getValue());
		SocialManager.startPublicActivity(mActivity, UserInfoFragment.class, bundle);
		ClickStatisticsUtil.onEvent(mActivity, getTitle(), "Item");
	}

	public void onRefresh() {
		txtTip.setVisibility(View.GONE);
		// A thread that is still alive but stale does not block a new one. The new thread replaces
		// it, and the old one discards its result.
		if (refreshThread == null || !refreshThread.isAlive()
				|| !refreshThread.isEffectivity) {
			refreshThread = new GetDataThread(0);
			refreshThread.start();
		}
	}

	public void onLoadMore() {
		txtTip.setVisibility(View.GONE);
		if (loadMoreThread == null || !loadMoreThread.isAlive()
				|| !loadMoreThread.isEffectivity) {
			loadMoreThread = new GetDataThread(1);
			loadMoreThread.start();
		}
	}

	/**
	 * direction 0 replaces the list and direction 1 appends to it. A null dataList means the
	 * request failed.
	 */
	private void updataData(final ArrayList<UserInfo> dataList, final int direction) {

		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				// Skips UI work if the activity is finishing by the time this runnable executes.
				if (mActivity.isFinishing()) {
					return;
				}

				// Stops the matching indicator before the data checks, so it also stops on errors
				// and empty results.
				if (direction == 1) {
					mCustomListView.stopLoadMore();
				} else {
					mCustomListView.stopRefresh();
				}

				if (dataList == null) {
					Toast.makeText(mActivity,
							StringPropertiesUtil.getString("get_data_err"),
							Toast.LENGTH_SHORT).show();
				} else {

					if (direction == 1) {
						// An empty page while loading more means the results are exhausted.
						// Load-more is turned off and the list is left unchanged.
						if (dataList.isEmpty()) {
							mCustomListView.setPullLoadEnable(false);
							Toast.makeText(
									mActivity,
									StringPropertiesUtil.getString("no_more"),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							userInfoList.addAll(dataList);
						}
					} else {
						// An empty refresh hides the list and shows the no-results tip. It returns
						// before notifying the adapter, which is safe because search() already
						// cleared the list and notified it.
						if (dataList.isEmpty()) {
							mCustomListView.setPullLoadEnable(false);
							txtTip.setText(StringPropertiesUtil
									.getString("search_no_data"));
							mCustomListView.setVisibility(View.GONE);
							txtTip.setVisibility(View.VISIBLE);
							return;
						} else {
							txtTip.setVisibility(View.GONE);
							userInfoList.clear();
							userInfoList.addAll(dataList);
							// Twenty items is treated as a full page. For example, a refresh that
							// returns 20 items enables load-more, while one that returns 7
							// disables it.
							if (dataList.size() < 20) {
								mCustomListView.setPullLoadEnable(false);
							} else {
								mCustomListView.setPullLoadEnable(true);
							}
						}
					}
					friendListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected View createContentView() {
		// Five dp, converted to pixels, reused for the paddings and margins below.
		int num = DisplayUtil.dip2px(mActivity, 5);
		LinearLayout layoutRoot = new LinearLayout(mActivity);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout layoutSearch = new RelativeLayout(mActivity);
		layoutSearch.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "findlayout.9.png"));
		layoutSearch
				.setPadding(num, num, num, num);
		LinearLayout.LayoutParams Searchparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Searchparams.topMargin = DisplayUtil.dip2px(mActivity, 5);
		Searchparams.rightMargin = DisplayUtil.dip2px(mActivity, 5);
		Searchparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		layoutRoot.addView(layoutSearch, Searchparams);

		btnSearch = new ImageView(mActivity);
		btnSearch.setTag(R.id.small, "搜索");
		// An explicit id is required because the separator and the edit area use RelativeLayout
		// rules anchored to this button.
		btnSearch.setId(10);
		btnSearch.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "makebigbtn.png"));
		btnSearch.setPadding(0, 0, 0, 0);
		btnSearch.setAdjustViewBounds(true);
		ImageView view = new ImageView(mActivity);
		view.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"shu_line.png"));

		LayoutParams sxparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the separator just left of the search button and stretches it to the button's
		// height, minus 2 dp at the top and bottom.
		sxparams.addRule(RelativeLayout.LEFT_OF, btnSearch.getId());
		sxparams.addRule(RelativeLayout.ALIGN_TOP, btnSearch.getId());
		sxparams.addRule(RelativeLayout.ALIGN_BOTTOM, btnSearch.getId());
		sxparams.topMargin = DisplayUtil.dip2px(mActivity, 2);
		sxparams.bottomMargin = DisplayUtil.dip2px(mActivity, 2);
		sxparams.rightMargin = DisplayUtil.dip2px(mActivity, 5);

		LayoutParams rLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rLp.rightMargin = DisplayUtil.dip2px(mActivity, 5);
		layoutSearch.addView(btnSearch, rLp);
		layoutSearch.addView(view, sxparams);

		RelativeLayout editLayout = new RelativeLayout(mActivity);

		LayoutParams rLp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLp1.addRule(RelativeLayout.CENTER_VERTICAL);
		// The edit area fills the space to the left of the search button.
		rLp1.addRule(RelativeLayout.LEFT_OF, btnSearch.getId());
		rLp1.rightMargin = num;
		rLp1.leftMargin = num;
		layoutSearch.addView(editLayout, rLp1);

		ImageView imgIcon = new ImageView(mActivity);
		imgIcon.setId(android.R.id.icon);
		imgIcon.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"search.png"));
		LayoutParams rLp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rLp2.leftMargin = num;
		rLp2.addRule(RelativeLayout.CENTER_VERTICAL);
		rLp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		imgDelete = new ImageView(mActivity);
		imgDelete.setTag(R.id.small, "清空");
		imgDelete.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "delete.png"));
		imgDelete.setId(android.R.id.icon1);
		LayoutParams rLp3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rLp3.rightMargin = num;
		rLp3.addRule(RelativeLayout.CENTER_VERTICAL);
		rLp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		editText = new EditText(mActivity);
		editText.setMaxLines(1);
		editText.setSingleLine();
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundDrawable(null);
		editText.setPadding(num, 0, num, 0);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setHint("请输入用户昵称");

		LayoutParams rLp4 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLp4.rightMargin = num;
		rLp4.addRule(RelativeLayout.CENTER_VERTICAL);
		rLp4.addRule(RelativeLayout.LEFT_OF, imgDelete.getId());
		editLayout.addView(editText, rLp4);
		// The frame stacks the list, the tip text and the placeholder. Children added later are
		// drawn on top.
		FrameLayout frameLayout = new FrameLayout(mActivity);
		layoutRoot.addView(frameLayout,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mCustomListView = new CustomListView(mActivity);
		// The list stays hidden and cannot be pulled to refresh until the first search enables
		// refresh and a successful response shows it.
		mCustomListView.setVisibility(View.GONE);
		mCustomListView.setPullRefreshEnable(false);
		mCustomListView.setScrollingHideSoftInputMethod(true);

		frameLayout.addView(mCustomListView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		txtTip = new TextView(mActivity);
		txtTip.setTextColor(Color.GRAY);
		txtTip.setGravity(Gravity.CENTER);
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		frameLayout.addView(txtTip, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// A centred placeholder image that covers the results area until a fetch succeeds.
		cslayout = new RelativeLayout(mActivity);
		LayoutParams csparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		frameLayout.addView(cslayout, csparams);
		ImageView defview = new ImageView(mActivity);
		defview.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"search_view.png"));
		LayoutParams deparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cslayout.addView(defview, deparams);
		return layoutRoot;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the default handling of the editor action in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
		}
		return false;
	}

	/**
	 * Runs one search request for one direction. isEffectivity is written from the UI thread and
	 * read here, and false means the result is discarded.
	 */
	class GetDataThread extends Thread {

		int direction;
		boolean isEffectivity = true;

		public GetDataThread(int direction) {
			this.direction = direction;
		}

		public void run() {

			// "0" is the cursor for a refresh, or for a load-more on an empty list. Otherwise the
			// last shown user's id is sent so the next page continues after it.
			String sdkUserPriId = "0";
			if (direction == 1 && !userInfoList.isEmpty()) {
				sdkUserPriId = userInfoList.get(userInfoList.size() - 1)
						.getSdkUserID();
			}

			// A blocking network call that reads nickName at the moment it runs, not when the
			// thread was created.
			final RequestResult<ArrayList<UserInfo>> result = ConnectionUtil
					.searchUserByNickName(nickName, sdkUserPriId, direction);
			// Checked after the blocking call, because search() may have invalidated this thread
			// while it was waiting.
			if (!isEffectivity) {
				return;
			}
			// A request code of 0 is handled as a failure. The server message is shown, then
			// updataData(null) stops the indicator and shows the generic error.
			if (result.getRequestCode() == 0) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, result.getErrMsg(),
								Toast.LENGTH_SHORT).show();
						updataData(null, direction);
					}
				});

			} else if (isEffectivity) {

				// Posted before updataData posts its own runnable, so the list becomes visible and
				// the placeholder hides before the data is applied.
				mActivity.runOnUiThread(new Runnable() {

					public void run() {
						mCustomListView.setVisibility(View.VISIBLE);
						cslayout.setVisibility(View.GONE);
					}
				});
				updataData(result.getResultObject(), direction);
			}
		}
	}
}
