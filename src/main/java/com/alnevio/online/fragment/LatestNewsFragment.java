/*
 * Shows a pull-to-refresh list of latest news items and opens a detail or user screen when an item
 * is tapped. Refresh and load-more gestures each start a GetNewsThread, which fetches a page
 * through ConnectionUtil off the UI thread and hands the result to updateNewsList, which edits
 * msgList on the UI thread and notifies the adapter. msgList is the state all of these methods
 * share: refresh replaces its contents, and load-more appends to it using the id of its last item
 * as the cursor.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.LatestNews;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.GlobalDataUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.LatestNewsListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
* @description 最新动态界面的Fragment 
* 
*/
public class LatestNewsFragment  extends BaseFragment implements CustomListView.OnRefreshEventListener,AdapterView.OnItemClickListener{
	private LatestNewsListViewAdapter adapter;
	/**
	 * Pages are copied into this same list object with clear and addAll rather than by assigning a
	 * new list, because the adapter is built over this list in onActivityCreated.
	 */
	private ArrayList<LatestNews> msgList=new ArrayList<LatestNews>();
	private GlobalDataUtil globalDataUtil;
	private Thread getRefreshNewsThread;
	private Thread getMoreNewsThread;
	private CustomListView listNewsListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null){
			// A list passed in the "list" argument is shown as it is; if none was passed,
			// onViewCreated sees null or empty and starts a refresh.
			msgList=(ArrayList<LatestNews>)bundle.getSerializable("list");
			globalDataUtil=GlobalDataUtil.getInstance(mActivity);
		}else{
			msgList=new ArrayList<LatestNews>();
			globalDataUtil=GlobalDataUtil.getInstance(mActivity);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		showTitile(true);
		// listNewsListView is created in onCreateView, which runs before this method, so it is
		// never null here.
		adapter=new LatestNewsListViewAdapter(mActivity, msgList);
		listNewsListView.setAdapter(adapter);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("latestnews"));
		// A non-empty list taken from the arguments is shown without an automatic fetch.
		if(msgList==null||msgList.isEmpty()){
			listNewsListView.startRefresh();
		}
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup=super.onCreateView(inflater, container, savedInstanceState);
		
		// The list starts refreshing as soon as it is built, and pull-to-load stays off until a
		// first page arrives.
		listNewsListView = new CustomListView(mActivity);
		listNewsListView.setOnRefreshEventListener(this);
		listNewsListView.startRefresh();
		listNewsListView.setPullLoadEnable(false);
		listNewsListView.setPullRefreshEnable(true);
		listNewsListView.setOnItemClickListener(this);
		ViewGroup.LayoutParams listParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewGroup.addView(listNewsListView, listParams);
		
		return viewGroup;
	}
	/**
	 * Runs on the UI thread. action 0 replaces the list and stamps the refresh time; action 1
	 * appends the page. A null or empty page for either action ends the refresh, turns off
	 * load-more and shows the no_more toast.
	 */
	public void updateNewsList(final ArrayList<LatestNews> dataList, final boolean isClear, final int action){
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dataList==null||dataList.isEmpty()){
					listNewsListView.setPullLoadEnable(false);
					listNewsListView.stopRefresh();
					Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"), Toast.LENGTH_LONG).show();
					return ;
				}
				if(action==0){
					listNewsListView.stopRefresh();
					msgList.clear();
					// After clear, inserting at index 0 gives the same order as the page itself.
					msgList.addAll(0, dataList);
					SimpleDateFormat formatTime = new SimpleDateFormat("MM-dd HH:mm:ss");
					listNewsListView.setRefreshTime(formatTime.format(Calendar.getInstance().getTime()));
					adapter.notifyDataSetChanged();
				}else if(action==1){
					if(dataList.isEmpty()){
						listNewsListView.stopLoadMore();
						listNewsListView.setPullLoadEnable(false);
						Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"), Toast.LENGTH_LONG).show();
					}else{
						listNewsListView.setPullLoadEnable(true);
						listNewsListView.stopLoadMore();
						msgList.addAll(dataList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	@Override
	public void onRefresh() {
		// At most one refresh thread runs at a time; a pull made while it is still alive is
		// ignored.
		if(getRefreshNewsThread==null||!getRefreshNewsThread.isAlive()){
			getRefreshNewsThread=new  GetNewsThread(0);
			getRefreshNewsThread.start();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more follows the same rule as refresh, with a separate thread, so a refresh and a
		// load-more can run at the same time.
		if(getMoreNewsThread==null||!getMoreNewsThread.isAlive()){
			getMoreNewsThread=new GetNewsThread(1);
			getMoreNewsThread.start();
		}
	}

	/**
	 * Carries action 0 (refresh from the start) or 1 (next page after the last loaded item) and
	 * reports back through updateNewsList or through direct UI posts.
	 */
	class GetNewsThread extends Thread{
		private int action;
		public GetNewsThread(int action) {
			this.action=action;
		}
		@Override
		public void run() {
			RequestResult<ArrayList<LatestNews>> requesrResult=null;
			switch (action) {
			case 0:
				requesrResult=ConnectionUtil.getLatestNewsList("0", 0);
				if(requesrResult.getRequestCode()==1){
					final ArrayList<LatestNews> newsPage=requesrResult.getResultObject();
					updateNewsList(newsPage, true, action);
					if(newsPage!=null&&!newsPage.isEmpty()){
						// The publish time of the first item on a fresh page is stored under
						// "newtime".
						Long time=requesrResult.getResultObject().get(0).getPublishTime();
						
						globalDataUtil.saveLong("newtime", time);
						
						// Both posts go to the same UI queue in order, so a page of fewer than 20
						// items ends with load-more turned off. For example, 12 items: enable,
						// then disable.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listNewsListView.setPullLoadEnable(true);
							}
						});
						if(newsPage.size()<20){
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listNewsListView.setPullLoadEnable(false);
								}
							});
						}
					}else{
						 mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 listNewsListView.setPullLoadEnable(false);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listNewsListView.stopRefresh();
							listNewsListView.setPullLoadEnable(false);
						}
					});
				}
				break;
			case 1:
				if(msgList!=null&&!msgList.isEmpty()){
					// The msgId of the last item in the list is the cursor for the next page, so
					// load-more needs at least one item. With an empty list it only stops the
					// load-more animation.
					String maxId=msgList.get(msgList.size()-1).getMsgId();
					requesrResult = ConnectionUtil.getLatestNewsList(maxId, 1);
					if(requesrResult.getRequestCode()==1){
						 updateNewsList(requesrResult.getResultObject(), false, action);
					}else{
						 mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listNewsListView.stopRefresh();
								listNewsListView.setPullLoadEnable(false);
								Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"), Toast.LENGTH_LONG).show();
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listNewsListView.stopLoadMore();
						}
					});
				}
				break;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle data=new Bundle();
		// The row position is shifted down by one to index msgList, so row 1 maps to
		// msgList.get(0).
		int postion=arg2-1;
		String msgType="";
		if(!msgList.isEmpty()){
			msgType=msgList.get(postion).getMessageType();
		}
		// Message type "1" or "2" opens BroadDetailFragment and type "4" opens UserInfoFragment.
		// Any other type opens nothing, but the click is still recorded below.
		if("2".equals(msgType)||"1".equals(msgType)){
			data.putString("broadcast_id", msgList.get(postion).getMsgTranstoId());
			SocialManager.startPublicActivity(mActivity, BroadDetailFragment.class, data);
		}else if("4".equals(msgType)){
			 data.putInt("source", FriendSource.NEWSTATE.getValue());
			 data.putString(FriendFragment.USERID,msgList.get(postion).getMsgTranstoId());
			 SocialManager.startPublicActivity(mActivity, UserInfoFragment.class, data);
		}
		ClickStatisticsUtil.onEvent(mActivity, getTitle(), "Item");
	}
}
