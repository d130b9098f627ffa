/*
 * Shows users near the device's location in two views held by a ViewFlipper: a pull-to-refresh
 * list (child 0) and a Baidu map (child 1) whose markers group users that overlap on screen. A
 * location fix is stored in bdLocation. GetDataThread then queries by position, page_index and the
 * sex and productId filters off the UI thread, and passes the result to updataData, which changes
 * lbsUserInfos on the UI thread. Non-empty data updates, zoom changes and switching to the map all
 * go through addAllMarker. It waits one second, and then rebuilds the marker overlay on a thread
 * pool, but only while the map is displayed. onDestroy stops location updates, interrupts the
 * fetch threads and shuts the pool down.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageCacheUtil.ImageCallback;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.LogUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.CustomListView.OnRefreshEventListener;
import com.alnevio.online.widget.adapter.LBSGridViewAdapter;
import com.alnevio.online.widget.adapter.LBSListViewAdapter;
import com.alnevio.online.widget.adapter.LbsConditionItemViewAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own click, map-event, location and list-refresh listener, so all these callbacks
 * share the fields below.
 */
public class LBSFragment extends BaseFragment implements OnClickListener,
		MKMapViewListener, BDLocationListener, OnRefreshEventListener {
	/**
	 * Created in initPosition, stopped after the first fix in onReceiveLocation and again in
	 * onDestroy.
	 */
	private LocationClient locationClient;
	/**
	 * Reused for every fix and handed to myLocationOverlay; its fields stay unset until the first
	 * location arrives.
	 */
	private LocationData locData = null;

	/**
	 * True until the first fix, which refreshes the map, stops the location client and starts the
	 * first list refresh.
	 */
	private boolean isFirstLoc = true;

	private MyLocationOverlay myLocationOverlay;
	private MapController mMapController;
	/**
	 * Converts GeoPoints to screen pixels for marker grouping; taken once in initMapView.
	 */
	private Projection mProjection;
	/**
	 * Zoom at which markers were last built; the map callbacks compare against it to decide
	 * whether to rebuild.
	 */
	private float zoomLevel;

	private ViewFlipper mViewFlipper;

	private MapView mMapView;

	private PopupOverlay popupOverlay;

	private ImageView changeBtn;

	/**
	 * Runs marker building and head-image composition; addMarkerRunnable replaces it with a new
	 * pool on each rebuild and onDestroy shuts it down.
	 */
	private ExecutorService executorService = Executors
			.newFixedThreadPool(SystemUtil.DEFAULT_THREAD_POOL_SIZE);

	/**
	 * Filter sent with each search: -1 for everyone, 1 and 0 as set by the first and second menu
	 * rows, which show the woman and man icons.
	 */
	private int sex = -1;
	/**
	 * Filter passed to the search; null until onActivityResult supplies a value.
	 */
	private String productId;
	private LBSListViewAdapter lbsListViewAdapter;
	/**
	 * Backing list for the list adapter and the source for markers; updataData changes it on the
	 * UI thread.
	 */
	private ArrayList<LBSUserInfo> lbsUserInfos;
	/**
	 * Page requested by the next GetDataThread; reset to 0 by onRefresh and increased by
	 * onLoadMore before the thread starts.
	 */
	private int page_index = 0;
	private GetDataThread loadMoreThread;
	private GetDataThread refreshThread;
	private CustomListView mCustomListView;
	/**
	 * Last fix; while it is null, GetDataThread skips the network and reports a failure.
	 */
	private BDLocation bdLocation;
	private ImageView showSex;

	/**
	 * Parallel to text: index 0 woman, 1 man, 2 all, matching the row handling in
	 * createMenuPopupWindow.
	 */
	private String[] icons;
	/**
	 * Overlay currently holding the user markers; replaced on each rebuild, with the previous one
	 * removed after a short delay.
	 */
	private MyItemizedOverlay itemizedOverlay = null;

	/**
	 * Handles no messages; it is passed to the search call and used to post the delayed marker
	 * rebuild and the delayed overlay removal.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Keys for the localized menu labels, resolved by conList in the same order as icons.
	 */
	private String[] text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		icons = new String[] { "lbs_woman.png", "lbs_man.png", "lbs_all.png" };
		text = new String[] { "lbs_woman", "lbs_man", "lbs_all" };
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(StringPropertiesUtil.getString("nearby"));

		// The right title button toggles between list and map; its icon shows the view it will
		// switch to.
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "", "home_title_btn_pressed.png"));
		rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"lbs_map.png"));
		rightBtn.setOnClickListener(this);

		// Second title button, which opens the sex filter menu.
		changeBtn = new ImageView(mActivity);
		changeBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "", "home_title_btn_pressed.png"));
		changeBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"home_title_more.png"));
		changeBtn.setOnClickListener(this);
		layoutRight.addView(changeBtn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Title indicator of the active sex filter, swapped by the menu handler.
		showSex = new ImageView(mActivity);
		showSex.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"lbs_showall.png"));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER_VERTICAL;

		layoutCenter.addView(showSex, params);

		// The list and adapter must exist before any fetch result can reach updataData.
		lbsUserInfos = new ArrayList<LBSUserInfo>();
		lbsListViewAdapter = new LBSListViewAdapter(mActivity, lbsUserInfos);

		mCustomListView.startRefresh();
		mCustomListView.setAdapter(lbsListViewAdapter);
		mCustomListView.setOnRefreshEventListener(this);

		// Map setup errors are printed and ignored so that location setup still runs.
		try {
			initMapView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initPosition();

	}

	@Override
	protected View createContentView() {
		// Child order matters: the list is added first (index 0) and the map second (index 1),
		// which addMarkerRunnable checks before drawing markers.
		mViewFlipper = new ViewFlipper(mActivity);
		mViewFlipper.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		mViewFlipper
				.setInAnimation(mActivity, android.R.anim.slide_in_left);
		mViewFlipper.setOutAnimation(mActivity,
				android.R.anim.slide_out_right);

		mCustomListView = new CustomListView(mActivity);
		// 5dp converted to pixels pads the list on three sides.
		int num = DisplayUtil.dip2px(mActivity, 5);

		mCustomListView.setPadding(num, num, num, 0);
		mCustomListView.setSelector(android.R.color.transparent);
		mCustomListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(
				mActivity, "list_divider.9.png"));
		mCustomListView.setHeaderDividersEnabled(false);
		mCustomListView.setFooterDividersEnabled(false);
		mCustomListView.setVerticalFadingEdgeEnabled(false);
		mCustomListView.setVerticalScrollBarEnabled(false);

		mCustomListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("source", FriendSource.NEARBY.getValue());
				// Position minus one maps list rows onto lbsUserInfos: row 1 opens element 0.
				bundle.putString(FriendFragment.USERID, lbsUserInfos.get(
						position - 1).getSdkUserID());
				SocialManager.startPublicActivity(mActivity,
						UserInfoFragment.class, bundle);

				ClickStatisticsUtil.onEvent(mActivity, LBSFragment.this
						.getTitle(), "List Item");

			}
		});
		mCustomListView.setDividerHeight(3);
		mViewFlipper.addView(mCustomListView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mMapView = new MapView(mActivity);
		mMapView.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		mViewFlipper.addView(mMapView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		return mViewFlipper;
	}

	/**
	 * Builds the popup for a marker that groups several users: a grid of 45dp cells with 5dp
	 * spacing, sized by user count. At a density of 2 (size 90px, spacing 10px), one user gives
	 * 110x110, two give 210x110, three give 320x110, and four or more give a 320x210 box of three
	 * columns that scrolls vertically for further rows.
	 */
	View createPopView(final ArrayList<LBSUserInfo> arrayList) {
		int size = DisplayUtil.dip2px(mActivity, 45);
		int spacing = DisplayUtil.dip2px(mActivity, 5);

		LinearLayout layout = new LinearLayout(mActivity);

		int padding = DisplayUtil.dip2px(mActivity, 8);
		layout.setPadding(padding, padding, padding, padding);

		layout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"map_pop_bg.9.png"));
		layout.setClickable(true);

		GridView gridView = new GridView(mActivity);

		gridView.setVerticalScrollBarEnabled(true);
		gridView.setScrollbarFadingEnabled(false);
		gridView.setBackgroundColor(0x00000000);
		gridView.setClickable(true);

		int length = arrayList.size();

		int width = 0;
		int height = 0;

		if (length == 1) {
			gridView.setNumColumns(1);
			width = size + spacing * 2;
			height = size + spacing * 2;
		} else if (length == 2) {
			gridView.setNumColumns(2);
			width = size * 2 + spacing * 3;
			height = size + spacing * 2;
		} else if (length == 3) {
			gridView.setNumColumns(3);
			width = size * 3 + spacing * 5;
			height = size + spacing * 2;
		} else {
			gridView.setNumColumns(3);
			width = size * 3 + spacing * 5;
			height = size * 2 + spacing * 3;
		}

		layout.addView(gridView, width, height);
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an entry first closes the popup through the overlay's map-tap handler,
				// which hides it and removes its view.
				if (itemizedOverlay != null) {
					itemizedOverlay.onTap(null, null);
				}

				Bundle bundle = new Bundle();
				bundle.putInt("source", FriendSource.NEARBY.getValue());
				bundle.putString(FriendFragment.USERID, arrayList
						.get(position).getSdkUserID());
				SocialManager.startPublicActivity(mActivity,
						UserInfoFragment.class, bundle);

				ClickStatisticsUtil.onEvent(mActivity, LBSFragment.this.getTitle(), "MapView GridView Item");
			}
		});
		gridView.setColumnWidth(size);

		gridView.setAdapter(new LBSGridViewAdapter(arrayList,mActivity));

		return layout;
	}

	/**
	 * Same flip as the title button, but it updates neither the icon nor showTag.
	 */
	public void change() {
		mViewFlipper.showNext();
	}

	/**
	 * Runs on the UI thread. derection 1 means load more (append); any other value means refresh
	 * (replace). A null list marks a failed request: the spinner stops and an error toast shows,
	 * and the list stays unchanged. Fewer than 10 users in total turns off pull-to-load-more, and
	 * a refresh with 10 or more turns it back on.
	 */
	public void updataData(final ArrayList<LBSUserInfo> dataList,
			final int derection) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// A result that arrives after the activity has started finishing is dropped.
				if (mActivity.isFinishing()) {
					return;
				}

				// The matching spinner is stopped before any early return.
				if (derection == 1) {
					mCustomListView.stopLoadMore();
				} else {
					mCustomListView.stopRefresh();
				}

				if (dataList == null) {
					Toast.makeText(mActivity,
							StringPropertiesUtil.getString("get_data_err"), Toast.LENGTH_SHORT).show();
					return;
				}

				if (derection == 1) {
					// An empty page ends paging until a refresh with enough users re-enables it.
					if (dataList.isEmpty()) {
						mCustomListView.setPullLoadEnable(false);
						Toast.makeText(mActivity,
								StringPropertiesUtil.getString("no_more"),
								Toast.LENGTH_SHORT).show();
						lbsListViewAdapter.notifyDataSetChanged();
						return;
					}

					lbsUserInfos.addAll(dataList);
					if (lbsUserInfos.size() < 10) {
						mCustomListView.setPullLoadEnable(false);
					}

					addAllMarker();

				} else {
					
					// Refresh replaces all rows, so old entries are dropped even when the new
					// result is empty.
					lbsUserInfos.clear();
					
					if (dataList.isEmpty()) {
						
						// No users means no markers: the overlay is taken off the map directly
						// instead of being rebuilt.
						if (itemizedOverlay != null) {
							mMapView.getOverlays().remove(itemizedOverlay);
						}
						
						mCustomListView.setPullLoadEnable(false);
						Toast.makeText(mActivity,
								StringPropertiesUtil.getString("no_data"),
								Toast.LENGTH_SHORT).show();
						lbsListViewAdapter.notifyDataSetChanged();
						return;
					}

					lbsUserInfos.addAll(dataList);
					if (lbsUserInfos.size() < 10) {
						mCustomListView.setPullLoadEnable(false);
					} else {
						mCustomListView.setPullLoadEnable(true);
					}

					addAllMarker();

				}

				lbsListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * MapView follows the fragment lifecycle; its errors are ignored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (mMapView != null) {
				mMapView.onResume();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (mMapView != null) {
				mMapView.onPause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Tears down the map, stops and unregisters location updates, interrupts fetch threads that
	 * are still alive and calls shutdownNow on the marker pool, which interrupts running tasks and
	 * drops queued ones.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mMapView != null) {
			try {
				mMapView.destroy();
			} catch (Exception e) {
			}
		}
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(this);
		}

		if (loadMoreThread != null && loadMoreThread.isAlive()) {
			loadMoreThread.interrupt();
		}

		if (refreshThread != null && refreshThread.isAlive()) {
			refreshThread.interrupt();
		}

		if (!executorService.isShutdown() && !executorService.isTerminated()) {
			executorService.shutdownNow();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Must run after createContentView has made mMapView. Sets zoom 15, which also seeds
	 * zoomLevel. Adds the my-location overlay with an empty LocationData that onReceiveLocation
	 * fills in, and prepares the popup overlay used by marker taps.
	 */
	void initMapView() throws Exception {
		mMapView.setBuiltInZoomControls(true);
		mMapView.showScaleControl(true);

		mProjection = mMapView.getProjection();

		mMapView.regMapViewListener(
				Global.getInstance().getBMapManager(), this);

		mMapController = mMapView.getController();
		mMapController.enableClick(true);

		zoomLevel = 15f;

		mMapController.setZoom(zoomLevel);

		locData = new LocationData();

		myLocationOverlay = new MyLocationOverlay(mMapView);

		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();

		popupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		});
	}

	/**
	 * Requests bd09ll coordinates with GPS enabled and a 50000 ms scan span; the client runs until
	 * the first fix stops it.
	 */
	void initPosition() {
		locationClient = new LocationClient(mActivity);

		locationClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(50000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Ignored while an earlier refresh thread is alive; otherwise page 0 is requested again.
	 */
	@Override
	public void onRefresh() {
		if (refreshThread == null || !refreshThread.isAlive()) {
			page_index = 0;
			refreshThread = new GetDataThread(0);
			refreshThread.start();
		}
	}

	/**
	 * Ignored while an earlier load-more thread is alive; otherwise the next page is requested.
	 * page_index is read from the shared field when the thread runs.
	 */
	@Override
	public void onLoadMore() {
		if (loadMoreThread == null || !loadMoreThread.isAlive()) {
			page_index += 1;
			loadMoreThread = new GetDataThread(1);
			loadMoreThread.start();
		}
	}

	/**
	 * Fetches one page off the UI thread and reports through updataData with its own direction,
	 * using null for a failure.
	 */
	class GetDataThread extends Thread {

		int derection;

		GetDataThread(int derection) {
			this.derection = derection;

		}

		@Override
		public void run() {
			// Starts as a failure result (code 0), which stands when there is no fix yet.
			RequestResult<ArrayList<LBSUserInfo>> requestResult = RequestResult
					.create(0, null, null);

			if (bdLocation != null) {
				requestResult = ConnectionUtil.lbsCloudSearch(1, productId, sex,
						bdLocation.getLongitude(), bdLocation.getLatitude(),
						page_index, mHandler);
			}

			// Both requests treat code 0 as failure.
			if (requestResult.getRequestCode() == 0) {
				updataData(null, derection);
			} else {
				final ArrayList<LBSUserInfo> dataList = requestResult.getResultObject();
				// An empty page skips the second request and goes straight to updataData.
				if(dataList.isEmpty()){
					updataData(dataList, derection);
				}else{
					// A second request is made with the same list; the list is reported only if
					// that request does not return code 0.
					int code = ConnectionUtil.getUserInfoList(dataList).getRequestCode();
					if (code == 0) {
						updataData(null, derection);
					} else {
						updataData(dataList, derection);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too soon after the previous one are ignored, as TimeUtil decides.
		if (!TimeUtil.isFastDoubleClick()) {
			if (v == changeBtn) {
				// The menu drops below the right button, shifted 40dp to the left.
				createMenuPopupWindow().showAsDropDown(
						rightBtn,
						-DisplayUtil.dip2px(mActivity, 40), 0);
			}
			else if (v == rightBtn) {
				changeMapView();
				// showTag 2 means the list was shown before this flip, and 1 means the map was.
				// Starting from the list: the flip shows the map, the icon becomes lbs_list,
				// showTag becomes 1 and the markers are built. The next click reverses this.
				if (showTag == 1) {
					rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(
							mActivity, "lbs_map.png"));
					showTag = 2;
				} else if (showTag == 2) {
					rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(
							mActivity, "lbs_list.png"));
					showTag = 1;
					addAllMarker();
				}
				
			}
			
			// Views tagged under R.id.small report their tag to click statistics.
			Object ob = v.getTag(R.id.small);
			if(ob != null){
				ClickStatisticsUtil.onEvent(mActivity, StringPropertiesUtil.getString("nearby") , ob.toString());
			}
		}
	}

	private void changeMapView() {
		mViewFlipper.showNext();
	}

	/**
	 * 2 while the list is shown and 1 while the map is shown; only the right-button handler
	 * changes it.
	 */
	private int showTag = 2;

	/**
	 * Resolves each text key to its localized label, keeping the order that icons and the menu
	 * handler use.
	 */
	private ArrayList<String> conList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < text.length; i++) {
			list.add(StringPropertiesUtil.getString(text[i]));
		}
		return list;
	}
	
	/**
	 * Builds a new filter menu on each click. Row 0 sets sex 1, row 1 sets sex 0 and row 2 sets
	 * sex -1; each also swaps the title indicator. The list then starts refreshing with the new
	 * filter.
	 */
	PopupWindow createMenuPopupWindow() {
		ListView listView = new ListView(mActivity);

		final LbsConditionItemViewAdapter lbsAdapter = new LbsConditionItemViewAdapter(mActivity, conList(), icons);

		listView.setAdapter(lbsAdapter);

		listView.setClickable(true);

		listView.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "popupwindow_bg.9.png"));

		final PopupWindow popupWindow = new PopupWindow(listView);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				
					popupWindow.dismiss();
					if (postion == 0) {
						sex = 1;
						showSex.setImageDrawable(imageCacheUtil
								.loadResDrawable(mActivity, "lbs_showwoman.png"));
					} else if (postion == 1) {
						sex = 0;
						showSex.setImageDrawable(imageCacheUtil
								.loadResDrawable(mActivity, "lbs_showman.png"));
					} else if (postion == 2) {
						sex = -1;
						showSex.setImageDrawable(imageCacheUtil
								.loadResDrawable(mActivity, "lbs_showall.png"));
					}
					mCustomListView.startRefresh();
					lbsAdapter.notifyDataSetChanged();
					
					ClickStatisticsUtil.onEvent(mActivity, getTitle(), "Choose sex" + sex);
				
			}
		});

		// A non-null background together with outside-touchable lets a touch outside the popup
		// dismiss it; focusable lets it receive key events such as back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		popupWindow.setWidth(DisplayUtil.dip2px(mActivity, 150));
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		return popupWindow;
	}

	/**
	 * Acts only on request 17 with RESULT_OK: it sets productId from the gameId extra and sex
	 * (default -1), then restarts the list refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(17 == requestCode && resultCode == Activity.RESULT_OK){
			productId = data.getStringExtra("gameId");
			sex = data.getIntExtra("sex", -1);
			mCustomListView.startRefresh();
		}
	}

	/**
	 * Stores the fix for searches and in Global, moves the location overlay and animates the map
	 * to it. GeoPoint takes microdegrees, so latitude 31.5 becomes 31500000. Errors, such as map
	 * fields that initMapView never set, are ignored.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null)
			try {
				bdLocation = location;
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// The first fix refreshes the map, stops further location updates and starts the
				// first list refresh.
				if (isFirstLoc) {
					mMapView.refresh();
					locationClient.stop();
					isFirstLoc = false;
					mCustomListView.startRefresh();
				}
				Global.getInstance().setBdLocation(bdLocation);
			} catch (Exception e) {
			}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoi) {
		LogUtil.d("onClickMapPoi");
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		LogUtil.d("onGetCurrentMap");
	}

	@Override
	public void onMapLoadFinish() {
		LogUtil.d("onMapLoadFinish");
	}

	/**
	 * Rebuilds the markers whenever the zoom has changed at all. From 15 to 15.3 the ceiling of
	 * 0.3 is 1, so it rebuilds; only an identical level skips. Grouping uses pixel distances,
	 * which depend on zoom.
	 */
	@Override
	public void onMapAnimationFinish() {

		float newZoomLevel = mMapView.getZoomLevel();

		if (Math.ceil(Math.abs(zoomLevel - newZoomLevel)) >= 1) {
			zoomLevel = newZoomLevel;
			addAllMarker();
		}
	}

	@Override
	public void onMapMoveFinish() {

		// Same zoom test as onMapAnimationFinish; panning alone does not rebuild the markers.
		float newZoomLevel = mMapView.getZoomLevel();

		if (Math.ceil(Math.abs(zoomLevel - newZoomLevel)) >= 1) {
			zoomLevel = newZoomLevel;
			addAllMarker();
		}
		LogUtil.d("onMapMoveFinish" + mMapView.getZoomLevel());
	}

	/**
	 * Posted on mHandler by addAllMarker and does nothing unless the map child (index 1) is
	 * displayed. It calls shutdownNow on the current pool, creates a new one and builds the new
	 * overlay on it.
	 */
	Runnable addMarkerRunnable = new Runnable() {

		@Override
		public void run() {

			if (mViewFlipper.getDisplayedChild() != 1) {
				return;
			}

			if (!executorService.isShutdown() && !executorService.isTerminated()) {
				executorService.shutdownNow();
			}

			executorService = Executors
					.newFixedThreadPool(SystemUtil.DEFAULT_THREAD_POOL_SIZE);

			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					// The old overlay is removed 250 ms later, so the old markers stay visible
					// until the new overlay is on the map.
					final MyItemizedOverlay previousOverlay = itemizedOverlay;

					if (previousOverlay != null) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (mMapView != null) {
									List<Overlay> overlays = mMapView
											.getOverlays();
									if (overlays != null) {
										overlays.remove(previousOverlay);
									}
								}
							}
						}, 250);
					}

					if (mMapView == null) {
						return;
					}

					// The new overlay uses the loading head with no count badge as its default
					// marker.
					itemizedOverlay = new MyItemizedOverlay(
							createHeadDrawable(imageCacheUtil.loadResDrawable(
									mActivity, "head_loading.png"), 1),
							mMapView);
					mMapView.getOverlays().add(itemizedOverlay);

					final MyItemizedOverlay finalItemizedOverlay = itemizedOverlay;

					final int size = DisplayUtil.dip2px(mActivity, 45);

					// Works on a copy, because grouping removes users from it as they are
					// assigned.
					ArrayList<LBSUserInfo> dataList = new ArrayList<LBSUserInfo>();
					dataList.addAll(lbsUserInfos);

					final int width = SystemUtil.getScreenWidth(mActivity);
					final int height = SystemUtil.getScreenHeight(mActivity);

					// Each pass takes the first remaining user (remove, then i-- keeps the index
					// at 0), makes a marker item for it and lets circulation move in every
					// remaining user whose marker overlaps it. Each user therefore ends up in
					// exactly one item.
					for (int i = 0; i < dataList.size(); i++) {

						LBSUserInfo content = dataList.get(i);
						dataList.remove(i);
						i--;

						int latitude = (int) (content.getLatitude() * 1e6);
						int longitude = (int) (content.getLongitude() * 1e6);

						GeoPoint geoPoint = new GeoPoint(latitude, longitude);

						final MyOverlayItem overlayItem = new MyOverlayItem(
								geoPoint, content.getNickName(),
								content.getArea());

						overlayItem.addLBSUserInfo(content);

						Point mPoint = mProjection.toPixels(geoPoint, null);

						circulation(dataList, overlayItem, mPoint, size);

						// Items outside a screen-sized rectangle centered on the map center are
						// not added to the overlay.
						Point point = mMapView.getCenterPixel();

						if (!isCollsionWithRect(point.x - width / 2, point.y
								- height / 2, width, height, mPoint.x, mPoint.y,
								size, size)) {
							continue;
						}

						// An item appears only once its head-image callback runs. The marker is
						// composed on the pool with the group size as the badge count, using the
						// loading head when the bitmap is null, and is then added on the UI
						// thread.
						imageCacheUtil.loadBitmapFormUrl(content.getHeadUrl(),
								new ImageCallback() {

									@Override
									public void imageLoading() {
									}

									@Override
									public void imageLoaded(final Bitmap bitmap) {
										// Callbacks that find the current pool shut down add
										// nothing.
										if (executorService != null
												&& !executorService
														.isShutdown()) {
											executorService
													.submit(new Runnable() {

														@Override
														public void run() {

															int length = overlayItem
																	.getUserInfos()
																	.size();

															if (bitmap == null) {
																overlayItem
																		.setMarker(createHeadDrawable(
																				imageCacheUtil
																						.loadResDrawable(
																								mActivity,
																								"head_loading.png"),
																				length));
															} else {
																overlayItem
																		.setMarker(createHeadDrawable(
																				ImageUtil
																						.bitmapToDrawable(bitmap),
																				length));
															}

															mActivity
																	.runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			finalItemizedOverlay
																					.addItem(overlayItem);
																			mMapView.refresh();
																		}
																	});
														}
													});

										}
									}
								});

					}
				}
			};

			executorService.submit(runnable);

		}
	};

	/**
	 * Cancels any pending rebuild and schedules a new one one second later, so a burst of calls
	 * leads to a single rebuild.
	 */
	public void addAllMarker() {
		mHandler.removeCallbacks(addMarkerRunnable);
		mHandler.postDelayed(addMarkerRunnable, 1000);
	}

	// Moves every user whose marker overlaps the one at point into overlayItem.
	void circulation(ArrayList<LBSUserInfo> dataList,
			MyOverlayItem overlayItem, Point point, int size) {
		// Markers are size-by-size boxes whose bottom center is the user's point, hence x - size/2
		// and y - size. With size 90, users 60 px apart at the same height overlap and share an
		// item; users 90 px apart only touch and stay separate.
		for (int i = 0; i < dataList.size(); i++) {
			LBSUserInfo content = dataList.get(i);

			int latitude = (int) (content.getLatitude() * 1e6);
			int longitude = (int) (content.getLongitude() * 1e6);

			GeoPoint geoPoint = new GeoPoint(latitude, longitude);

			Point mPoint = mProjection.toPixels(geoPoint, null);
			if (isCollsionWithRect(point.x - size / 2, point.y - size, size
					, size, mPoint.x - size / 2, mPoint.y - size, size, size)) {
				overlayItem.addLBSUserInfo(content);
				// Removing and stepping i back keeps the scan on the element that shifted into
				// slot i.
				dataList.remove(i);
				i--;

			}
		}
	}

	/**
	 * Map item for one marker, carrying every user grouped into it, with the anchor user first.
	 */
	class MyOverlayItem extends OverlayItem {

		ArrayList<LBSUserInfo> userInfos = new ArrayList<LBSUserInfo>();

		public MyOverlayItem(GeoPoint point, CharSequence title, String snippet) {
			super(point, title + "", snippet);
		}

		public ArrayList<LBSUserInfo> getUserInfos() {
			return userInfos;
		}

		public void addLBSUserInfo(LBSUserInfo lbsUserInfo) {
			userInfos.add(lbsUserInfo);
		}
	}

	/**
	 * Renders a marker offscreen. The head image fills a frame with the single or group
	 * background, and for num above 1 a count badge, capped at 99, sits in the top-right corner
	 * over the 5dp margins. The layout is measured unconstrained, laid out at that size and
	 * captured from its drawing cache as a Drawable.
	 */
	Drawable createHeadDrawable(Drawable drawable, int num) {

		FrameLayout layout = new FrameLayout(mActivity);

		FrameLayout headLayout = new FrameLayout(mActivity);

		Drawable bgDrawable;

		// num of 1 or less uses the single-user background.
		if (num <= 1) {
			bgDrawable = imageCacheUtil.loadResDrawable(mActivity,
					"map_item_bg.9.png");
		} else {
			bgDrawable = imageCacheUtil.loadResDrawable(mActivity,
					"map_more_item_bg.9.png");
		}

		headLayout.setBackgroundDrawable(bgDrawable);

		headLayout.setPadding(headLayout.getPaddingLeft(),
				headLayout.getPaddingTop(), headLayout.getPaddingRight(),
				headLayout.getPaddingBottom());

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				bgDrawable.getIntrinsicWidth(),
				bgDrawable.getIntrinsicHeight());

		lp.topMargin = DisplayUtil.dip2px(mActivity, 5);

		lp.rightMargin = DisplayUtil.dip2px(mActivity, 5);

		layout.addView(headLayout, lp);

		ImageView headimage = new ImageView(mActivity);

		headimage.setBackgroundColor(Color.WHITE);

		headimage.setScaleType(ScaleType.FIT_XY);

		headimage.setImageDrawable(drawable);

		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		headLayout.addView(headimage, headImageLp);

		if (num > 1) {

			if (num > 99) {
				num = 99;
			}
			TextView txtNum = new TextView(mActivity);
			txtNum.setTextSize(9);
			txtNum.setGravity(Gravity.CENTER);
			txtNum.setText(num + "");
			txtNum.setTextColor(0xffffff00);
			txtNum.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					mActivity, "circle.png"));
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			lp1.gravity = Gravity.TOP | Gravity.RIGHT;

			layout.addView(txtNum, lp1);
		}

		layout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		layout.layout(0, 0, layout.getMeasuredWidth(),
				layout.getMeasuredHeight());

		layout.setDrawingCacheEnabled(true);

		Bitmap bitmap = layout.getDrawingCache(true);
		return ImageUtil.bitmapToDrawable(bitmap);
	}

	/**
	 * Tests whether two rectangles, each given as left, top, width and height, overlap. For
	 * positive sizes each OR reduces to its second part, giving x1 < x2 + w2, x1 + w1 > x2 and the
	 * same for y. Edges that only touch do not count.
	 */
	public boolean isCollsionWithRect(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		return (x1 < x2 || x1 < x2 + w2) && (x1 > x2 || x1 + w1 > x2)
				&& (y1 < y2 || y1 < y2 + h2)
				&& (y1 > y2 || y1 + h1 > y2);
	}

	/**
	 * Holds the grouped markers: tapping a marker opens a profile or a grid popup, and tapping
	 * elsewhere closes the popup.
	 */
	class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		private View popView;

		/**
		 * One user opens that profile directly; several show createPopView at the item's point,
		 * offset 45dp. An empty item returns false; exceptions are swallowed and the tap still
		 * returns true.
		 */
		@Override
		public boolean onTap(int index) {

			try {
				MyOverlayItem item = (MyOverlayItem) getItem(index);

				final ArrayList<LBSUserInfo> userInfos = item.getUserInfos();

				if (userInfos.isEmpty()) {
					return false;
				}

				ClickStatisticsUtil.onEvent(mActivity, LBSFragment.this.getTitle(), "MapView Item");
				
				if (userInfos.size() == 1) {
					
					Bundle bundle = new Bundle();
					bundle.putInt("source", FriendSource.NEARBY.getValue());
					bundle.putString(FriendFragment.USERID, userInfos
							.get(0).getSdkUserID());
					SocialManager.startPublicActivity(mActivity,
							UserInfoFragment.class, bundle);
					
					return false;
				}
				
				popView = createPopView(userInfos);

				popupOverlay.showPopup(popView, item.getPoint(),
						DisplayUtil.dip2px(mActivity, 45));
			} catch (Exception e) {
			}

			return true;
		}

		/**
		 * Ignores its arguments, so createPopView can call it with nulls. It hides the popup and
		 * detaches its view on the UI thread, and returns false.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView m) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (popupOverlay != null) {
						popupOverlay.hidePop();
					}
					if (popView != null) {
						MyItemizedOverlay.this.mMapView.removeView(popView);
					}
				}
			});
			return false;
		}
	}
}
