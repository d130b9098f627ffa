/*
 * Shows a pull-to-refresh list of strategy titles and opens a detail screen for a tapped row.
 * onActivityCreated configures the list, attaches the adapter and starts a refresh; onRefresh
 * starts a background thread that fetches the titles and passes them to updateBroadcastList, which
 * applies them on the UI thread.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.GameStrategyInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.GameStrategyListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GameStrategyFragment extends ListFragment implements
		CustomListView.OnRefreshEventListener {

	private GetDataThread MoreGetDataThread;
	private GetDataThread refreshGetDataThread;
	private GameStrategyListAdapter home_adapter;
	/**
	 * Backing list shared with the adapter; it is changed only inside updateBroadcastList, on the
	 * UI thread.
	 */
	private  ArrayList<GameStrategyInfo> dataStrategyTitleList = new ArrayList<GameStrategyInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCustomListView.setItemsCanFocus(false);
		mCustomListView.setSelector(android.R.color.transparent);
		mCustomListView.setOnRefreshEventListener(this);
		mCustomListView.setPullRefreshEnable(true);
		mCustomListView.setPullLoadEnable(false);
		mCustomListView.startRefresh();
		
		int color = Color.rgb(217, 216, 216);
		mCustomListView.setBackgroundColor(color);
		
		mCustomListView.setDivider(null);
		mCustomListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 2));
		home_adapter = new GameStrategyListAdapter(mActivity, dataStrategyTitleList);
		setListAdapter(home_adapter);
	}


	/**
	 * Always stops the refresh indicator; for action 0 with a non-null list it clears the old rows
	 * when isClear is true, puts the new ones in front, stamps the refresh time as month-day and
	 * time, and notifies the adapter. A null list or another action changes nothing else.
	 */
	public void updateBroadcastList(
			final ArrayList<GameStrategyInfo> dataRefreshList,
			final boolean isClear, final int action) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCustomListView.stopRefresh();
				if (dataRefreshList != null) {
					if (dataRefreshList.isEmpty() && action == 0) {
						mCustomListView.setPullLoadEnable(false);
					}

					if (action == 0) {
						if (isClear) {
							dataStrategyTitleList.clear();
						}
						dataStrategyTitleList.addAll(0, dataRefreshList);
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						mCustomListView.setRefreshTime(dateFormat
								.format(Calendar.getInstance().getTime()));
						home_adapter.notifyDataSetChanged();
					}

				}
			}
		});
	}

	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Bundle bundle = new Bundle();
		// The element index is position minus one, so position 1 opens element 0.
		bundle.putString(GameStrategyDetailFragment.GAME_STRATEGY_ID, dataStrategyTitleList.get(position - 1)
				.getStrategyID());
		SocialManager.startPublicActivity(mActivity,GameStrategyDetailFragment.class, bundle);
	}
	
	@Override
	public void onRefresh() {
		// At most one refresh thread runs at a time; a refresh request while one is still alive is
		// dropped.
		if (refreshGetDataThread == null || !refreshGetDataThread.isAlive()) {
			refreshGetDataThread = new GetDataThread(0);
			refreshGetDataThread.start();
		}
	}

	@Override
	public void onLoadMore() {
		if (MoreGetDataThread == null || !MoreGetDataThread.isAlive()) {
			MoreGetDataThread = new GetDataThread(1);
			MoreGetDataThread.start();
		}
	}

	class GetDataThread extends Thread {
		private int action;

		GetDataThread(int action) {
			this.action = action;
		}
		
		private ArrayList<GameStrategyInfo> getStrategyTitleList() {
			RequestResult<ArrayList<GameStrategyInfo>> strategyResult = ConnectionUtil
					.getProductGuideTitle();
			// Returns the result object as is; updateBroadcastList treats a null list as nothing
			// to show.
			return strategyResult.getResultObject();

		}
		
		@Override
		public void run() {
			switch (action) {
			case 0: {
				ArrayList<GameStrategyInfo> dataRefreshList = this.getStrategyTitleList();
				updateBroadcastList(dataRefreshList, true, action);
			}
				break;
			}
		}
	}
}
