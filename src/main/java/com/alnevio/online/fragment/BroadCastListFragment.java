/*
 * Shows the list of broadcast messages for one broadcast type, which is read from the fragment
 * arguments in onCreate before any other step runs. Pull-to-refresh and load-more each start a
 * GetDataThread. The thread fetches a page through ConnectionUtil and hands it to
 * updateBroadcastList. That method switches to the UI thread, resets the list indicators, turns
 * load-more on or off, and merges the page into dataBroadcastList, the list the adapter also
 * displays. Tapping a row opens the detail page through PublicActivity, and an OK result from that
 * page restarts the refresh.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.activity.PublicActivity;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.BroadCastResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.BroadcastListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 广播列表Fragment
 * 
 */
public class BroadCastListFragment extends ListFragment implements CustomListView.OnRefreshEventListener {

	private ArrayList<BroadCastResult> dataBroadcastList = new ArrayList<BroadCastResult>();

	private BroadcastListAdapter home_adapter;

	private GetDataThread refreshGetDataThread;

	private GetDataThread MoreGetDataThread;

	public static final String BROADCAST_TYPE_KEY = "broadcast";

	private BroadCastType broadCastType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments bundle is required and the type must resolve, otherwise an
		// IllegalStateException is thrown. A missing key reads as 0, which is then looked up like
		// any other value.
		Bundle data = getArguments();
		if (data == null) {
			throw new IllegalStateException("getArguments() is null!!!!");
		}

		int type = data.getInt(BROADCAST_TYPE_KEY);
		broadCastType = BroadCastType.getBroadCastTypeByValue(type);

		if (broadCastType == null) {
			throw new IllegalStateException("BroadCastType type not found!!!");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 点击条目不获取焦点
		mCustomListView.setItemsCanFocus(false);

		// 设置背景
		mCustomListView.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		// 设置分隔条高度
		mCustomListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 2));

		mCustomListView.setOnRefreshEventListener(this);
		mCustomListView.setPullRefreshEnable(true);
		// Load-more starts disabled and is turned on only after updateBroadcastList receives a
		// page of 20 or more items.
		mCustomListView.setPullLoadEnable(false);

		mCustomListView.startRefresh();

		// The adapter wraps the same list object that updateBroadcastList mutates, so calling
		// notifyDataSetChanged is enough to show changes.
		home_adapter = new BroadcastListAdapter(mActivity, dataBroadcastList);
		setListAdapter(home_adapter);
	}

	/**
	 * function: 更新广播列表
	 * 
	 * @param dataList
	 *            传入的数据集合
	 * @param isClear
	 *            是否先清除原有数据
	 * @param action
	 *            0为刷新，1为加载更多
	 */
	public void updateBroadcastList(final ArrayList<BroadCastResult> dataList, final boolean isClear, final int action) {
		// This method is called from worker threads, so the list mutation and the adapter
		// notification are posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 刷新及加载更多状态归位
				mCustomListView.stopRefresh();
				mCustomListView.stopLoadMore();

				// A null page only stops the indicators; the data and the load-more state stay as
				// they were.
				if (dataList == null) {
					return;
				}

				// Toast提示信息
				if (dataList.isEmpty()) {
					if (action == GetDataThread.REFRESH_ACTION) {
						Toast.makeText(mActivity, "暂无消息", Toast.LENGTH_SHORT).show();
						mCustomListView.setPullLoadEnable(false); // 加载按钮设为不可用
					} else if (action == GetDataThread.MORE_ACTION) {
						Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"), Toast.LENGTH_SHORT)
								.show();
						mCustomListView.setPullLoadEnable(false); // 加载按钮设为不可用
					}
				} else if (dataList.size() < 20) { // 成功获取且返回的条目不足20条则加载按钮设为不可用
					mCustomListView.setPullLoadEnable(false); // 加载按钮设为不可用
				} else {
					mCustomListView.setPullLoadEnable(true); // 可用
				}

				if (action == GetDataThread.REFRESH_ACTION) {

					if (isClear) {
						dataBroadcastList.clear();
					}
					// The worker always passes isClear true for refresh, so the list is replaced.
					// Inserting at index 0 would keep new items first if old ones were kept.
					dataBroadcastList.addAll(0, dataList);

					// 格式化更新列表时间
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					mCustomListView.setRefreshTime(dateFormat.format(Calendar.getInstance().getTime()));

					home_adapter.notifyDataSetChanged();
				} else if (action == GetDataThread.MORE_ACTION) {

					if (isClear) {
						dataBroadcastList.clear();
					}
					dataBroadcastList.addAll(dataList);

					home_adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Bundle data = new Bundle();

		// Position is offset by one for the list header, so tapping position 3 opens the item at
		// index 2.
		String broadcastId = dataBroadcastList.get(position - 1).getBroadCastInfo().getMsgId(); // 减去列表头

		data.putString("broadcast_id", broadcastId);

		// 弹出详细条目页面
		Intent intent = new Intent(mActivity, PublicActivity.class);
		intent.putExtra(PublicActivity.FRAGMENT_KEY, BroadDetailFragment.class.getName());
		intent.putExtra(PublicActivity.BUNDLE_KEY, data);

		// A page starts the detail page from its parent fragment, so the result is delivered
		// there (the parent hands it on to its pages), not to this fragment's onActivityResult.
		if (getParentFragment() != null) {
			// 游戏广播由父Fragment启动详情页面
			getParentFragment().startActivityForResult(intent, 17);
		} else {
			startActivityForResult(intent, 17);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh request is ignored while a refresh thread is still alive; refresh and
		// load-more use separate threads and can run at the same time.
		if (refreshGetDataThread == null || !refreshGetDataThread.isAlive()) {
			refreshGetDataThread = new GetDataThread(GetDataThread.REFRESH_ACTION);
			refreshGetDataThread.start();
		}
	}

	@Override
	public void onLoadMore() {
		if (MoreGetDataThread == null || !MoreGetDataThread.isAlive()) {
			MoreGetDataThread = new GetDataThread(GetDataThread.MORE_ACTION);
			MoreGetDataThread.start();
		}
	}

	/**
	 * The action chosen at construction selects the switch branch in run; any value other than the
	 * two constants does nothing.
	 */
	class GetDataThread extends Thread {
		public final static int REFRESH_ACTION = 0;
		public final static int MORE_ACTION = 1;
		private int action;

		GetDataThread(int action) {
			this.action = action;
		}

		@Override
		public void run() {

			RequestResult<ArrayList<BroadCastResult>> broadcastresult;
			String broadCastId;

			switch (action) {
			// 刷新最新信息
				case REFRESH_ACTION:

					broadcastresult = ConnectionUtil.getBroadCastList(broadCastType, action, "0");
					ArrayList<BroadCastResult> dataRefreshList = broadcastresult.getResultObject();
					updateBroadcastList(dataRefreshList, true, action);
					break;
				// 加载更多数据的线程
				case MORE_ACTION:

					// Load-more continues from the msgId of the current last item, while refresh
					// sends "0" instead.
					broadCastId = dataBroadcastList.get(dataBroadcastList.size() - 1).getBroadCastInfo().getMsgId();

					broadcastresult = ConnectionUtil.getBroadCastList(broadCastType, action, broadCastId);
					ArrayList<BroadCastResult> dataMoreList = broadcastresult.getResultObject();
					updateBroadcastList(dataMoreList, false, action);
					break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK restarts the refresh; the request code is not checked.
		if (resultCode == Activity.RESULT_OK) {
			// 刷新
			mCustomListView.startRefresh();
		}
	}
}
