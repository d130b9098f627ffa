/*
 * Shows a paged list of games liked by friends in a pull-to-refresh CustomListView. Pulling down
 * or loading more starts a GetFriendGameThead with action 0 or 1, and the thread fetches one page
 * in the background. updateGameList then, on the UI thread, replaces or extends FriendGamelist,
 * stops the indicator and turns load-more on or off. The field page tracks the last page loaded
 * and is changed only by the worker thread and the refresh path.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.FriendGame;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.FriendLikeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendLikeFragment extends ListFragment implements CustomListView.OnRefreshEventListener{
	
	/**
	 * The last page loaded: a refresh requests "1" and resets this to 1, and load-more increments
	 * it.
	 */
	private int page =1;
	private List<FriendGame> FriendGamelist;
	
	private GetFriendGameThead getGameThread;
	
	private FriendLikeAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCustomListView.setOnRefreshEventListener(this);
		mCustomListView.setPullRefreshEnable(true);
		mCustomListView.setPullLoadEnable(true);
		FriendGamelist = new ArrayList<FriendGame>();
		adapter = new FriendLikeAdapter(mActivity,FriendGamelist);
		setListAdapter(adapter);
		mCustomListView.startRefresh();
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Bundle bundle = new Bundle();
		// Offset by one, so position 1 maps to the first game at index 0.
		bundle.putString("gameId", FriendGamelist.get(position -1 ).getGameId());
		SocialManager.startPublicActivity(mActivity, GameInfoFragment.class, bundle);
	}
	@Override
	public void onRefresh() {
		// 下拉刷新游戏列表
		if (getGameThread == null || !getGameThread.isAlive()) {
			getGameThread = new GetFriendGameThead(0);
			getGameThread.start();
		}
	}
	@Override
	public void onLoadMore() {
		// 加载更多游戏列表中游戏
		if (getGameThread == null || !getGameThread.isAlive()) {
			getGameThread = new GetFriendGameThead(1);
			getGameThread.start();
		}
	}
	
	class GetFriendGameThead extends Thread{
		private int action;
		public GetFriendGameThead(int action){
			this.action = action;
		}
		@Override
		public void run() {
			switch (action)
			{
				case 0:   //刷新		
					RequestResult<ArrayList<FriendGame>> refreshresult = ConnectionUtil.getFriendGameList("1");								
					updateGameList(refreshresult.getResultObject(),true,action);	
					break;
				case 1:   //加载更多
					// Load-more needs at least one game already loaded; otherwise it only stops
					// the loading indicator.
					if(FriendGamelist!=null && !FriendGamelist.isEmpty()){	//判断好友的游戏列表集合是否为空
						page++;
						RequestResult<ArrayList<FriendGame>> moreresult = ConnectionUtil.getFriendGameList(String.valueOf(page));
						// A failed page rolls page back, so retrying asks for the same page again;
						// for example, 2 goes to 3, the fetch fails, and page returns to 2.
						if (moreresult.getResultObject() == null) {
							page--;
						}
						updateGameList(moreresult.getResultObject(),false,action);	
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCustomListView.stopLoadMore();
							}
						});
					}
					break;
				default:
					break;
			}
		}
    }
	
	/**
	 * 刷新游戏列表数据
	 * @param dataList
	 * @param isClear 是否清除数据
	 * @param action 行为 0 刷新，1加载更多
	 */
	public void updateGameList(final ArrayList<FriendGame> dataList,final boolean isClear,final int action) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null list means the request failed, and both indicators are stopped because
				// either action may be pending.
				if (dataList == null) {
					mCustomListView.stopRefresh();
					mCustomListView.stopLoadMore();
					Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"),
							Toast.LENGTH_LONG).show();
				} else {
					if (action == 0) {
						if (dataList.isEmpty()) {
							mCustomListView.setPullLoadEnable(false);
						}
						mCustomListView.stopRefresh();
						FriendGamelist.clear();
						FriendGamelist.addAll(0, dataList);
						adapter.notifyDataSetChanged();
						// A non-empty refresh turns load-more back on after an earlier empty page
						// turned it off.
						mCustomListView.setPullLoadEnable(!dataList.isEmpty());
						page=1;
					} else if (action == 1) {
						// An empty page marks the end, so load-more is disabled until the next
						// non-empty refresh.
						if (dataList.isEmpty()) {
							mCustomListView.stopLoadMore();
							Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"),
									Toast.LENGTH_SHORT).show();
							mCustomListView.setPullLoadEnable(false);
						} else {
							mCustomListView.stopLoadMore();
							FriendGamelist.addAll(dataList);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
}
