/*
 * Shows a friend's activity feed as a pull-to-refresh list, with an image shown when the feed is
 * empty. The friend id comes from the fragment arguments under ID_KEY. Refresh and load-more
 * events each start a GetFriendDynamicList worker, with at most one of each alive at a time. A
 * worker fetches a page through ConnectionUtil.getUserDynamic and passes it to updateDataList.
 * That method switches to the main thread, merges the page into dynamicInfoResults, the list
 * shared with the adapter, and updates the list controls.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.DynamicInfo;
import com.alnevio.online.domain.DynamicInfoResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.FriendDynamicAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FriendDynamicFragment extends ListFragment implements
		CustomListView.OnRefreshEventListener {
	public static final String ID_KEY = "id";
	private String friendId;
	/**
	 * Backing list for the adapter; it is changed only inside updateDataList's UI-thread Runnable,
	 * and a load-more worker reads its last item as a paging cursor.
	 */
	private ArrayList<DynamicInfoResult> dynamicInfoResults = new ArrayList<DynamicInfoResult>();
	private FriendDynamicAdapter friendDynamicAdapter;
	private ImageView noDataIV;	
	/**
	 * The thread references are kept so onRefresh and onLoadMore can check isAlive before starting
	 * another.
	 */
	private GetFriendDynamicList getFriendDynamicRefresh;
	private GetFriendDynamicList getFriendDynamicMore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data == null) {
			// Fails fast, because the friend id needed for every request only comes from the
			// arguments.
			throw new IllegalStateException("getArguments() is null!!!");
		}
		friendId = data.getString(ID_KEY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup=(ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
		
		//初始化无数据图片
		noDataIV = new ImageView(mActivity);
		noDataIV.setScaleType(ScaleType.CENTER_INSIDE);
		// Hidden at first; after each non-null update its visibility follows whether the list is
		// empty.
		noDataIV.setVisibility(View.GONE);
		noDataIV.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "userinfo_nodata.png"));
		ViewGroup.LayoutParams noDataParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);				
		viewGroup.addView(noDataIV, noDataParams);
		return viewGroup;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCustomListView.setSelector(android.R.color.transparent);
		mCustomListView.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		mCustomListView.setItemsCanFocus(false);
		mCustomListView.setVerticalScrollBarEnabled(false);
		mCustomListView.setFocusable(false);
		mCustomListView.setClickable(false);
		mCustomListView.setOnRefreshEventListener(this);
		mCustomListView.setPullRefreshEnable(true);
		// Pull-to-load stays off until a non-empty page has been merged, so dynamicInfoResults has
		// a last item when a load-more worker reads one.
		mCustomListView.setPullLoadEnable(false);
		mCustomListView.setDivider(null);
		mCustomListView.startRefresh();
		
		friendDynamicAdapter = new FriendDynamicAdapter(mActivity, dynamicInfoResults);
		setListAdapter(friendDynamicAdapter);
		mCustomListView.startRefresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// One is subtracted because list position 0 is a row outside dynamicInfoResults; position
		// 1 maps to index 0.
		DynamicInfo dynamicInfo=dynamicInfoResults.get(position-1).getDynamicInfo();
			SocialManager.startPublicActivity(mActivity, dynamicInfo.getActionType(), dynamicInfo.getActionId());

	}
	
	private void updateDataList(final ArrayList<DynamicInfoResult> dataList,
			final boolean isClear, final int action) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both indicators are stopped on every result, including null, so the list never
				// stays in its loading state.
				mCustomListView.stopRefresh();
				mCustomListView.stopLoadMore();
				// A null page leaves the data, the pull-to-load setting and noDataIV unchanged.
				if(dataList!=null){										
					if (dataList.isEmpty()) {
						if (action == GetFriendDynamicList.ACTION_MORE) {
							//无更多数据
							Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"), Toast.LENGTH_SHORT).show();
						} else if(action == GetFriendDynamicList.ACTION_REFRESH){
							//由于没数据，使用背景图
							mCustomListView
							.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "userinfo_gb.png"));
						}
						// An empty page turns off load-more for both actions; any non-empty page
						// turns it back on.
						mCustomListView.setPullLoadEnable(false);
					} else {
						mCustomListView.setPullLoadEnable(true);
					}											
					
					if(action == GetFriendDynamicList.ACTION_REFRESH){
						if(isClear)
							dynamicInfoResults.clear();
						// For a refresh isClear is true, so this replaces the list: three old
						// items plus a two-item page leaves exactly those two.
						dynamicInfoResults.addAll(0, dataList);
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						mCustomListView.setRefreshTime(dateFormat
								.format(Calendar.getInstance().getTime()));
						friendDynamicAdapter.notifyDataSetChanged();
					}
					
					if(action == GetFriendDynamicList.ACTION_MORE){
						if(isClear)
							dynamicInfoResults.clear();
						// Load-more pages are appended after the current last item, the one used
						// as the cursor.
						dynamicInfoResults.addAll(dataList);
						friendDynamicAdapter.notifyDataSetChanged();
					}		
					
					//无数据时，显示noDataIV
					noDataIV.post(new Runnable() {
						
						@Override
						public void run() {
							// Posted so the check runs after the adapter has been notified, within
							// the same UI-thread sequence.
							if (dynamicInfoResults == null || dynamicInfoResults.size() == 0) {
								noDataIV.setVisibility(View.VISIBLE);
							} else {
								noDataIV.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh request is ignored while the previous refresh thread is still running.
		if(getFriendDynamicRefresh == null || !getFriendDynamicRefresh.isAlive() ){
			getFriendDynamicRefresh = new GetFriendDynamicList(GetFriendDynamicList.ACTION_REFRESH);
			getFriendDynamicRefresh.start();
		}
	}

	@Override
	public void onLoadMore() {
		// The same guard applies to load-more, which is independent of refresh.
		if(getFriendDynamicMore == null || !getFriendDynamicMore.isAlive() ){
			getFriendDynamicMore = new GetFriendDynamicList(GetFriendDynamicList.ACTION_MORE);
			getFriendDynamicMore.start();
		}
	}
	
	class GetFriendDynamicList extends Thread {
		public static final int ACTION_REFRESH = 0;
		public static final int ACTION_MORE = 1;

		private int action;

		public GetFriendDynamicList(int action) {
			super();
			this.action = action;
		}

		private ArrayList<DynamicInfoResult> getDynamicResultList(
				String dynamicId, int flag) {
			RequestResult<ArrayList<DynamicInfoResult>> result = ConnectionUtil
					.getUserDynamic(friendId, dynamicId, flag);
			return result.getResultObject();

		}

		@Override
		public void run() {
			switch (action) {
			case ACTION_REFRESH:
				// A refresh asks for the newest page with id "0" and flag 0.
				ArrayList<DynamicInfoResult> dataList = getDynamicResultList("0",
						0);
				updateDataList(dataList, true ,action);
				break;
			
			case ACTION_MORE:
				// The cursor is the actionId of the last loaded item; the flag sent is
				// ACTION_MORE, which is 1.
				String moreId = dynamicInfoResults.get(dynamicInfoResults.size() - 1)
						.getDynamicInfo().getActionId();
				ArrayList<DynamicInfoResult> dataListMore = getDynamicResultList(moreId,
						action);
				updateDataList(dataListMore, false, action);
				break;

			default:
				break;
			}
		}

	}
	
}
