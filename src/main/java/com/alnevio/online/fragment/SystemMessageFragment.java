/*
 * Shows the system messages as a list, each row opening its full text and image in a TextFragment.
 * onCreateView builds the list and a hidden no-message hint, and onActivityCreated starts a
 * GetMsgCenterThread that fetches messages and passes them to updateSysMsgList. That method copies
 * them into msgList, which the adapter shares, on the UI thread, or shows the hint instead when
 * nothing came back.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.MessageCenter;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.adapter.SystemMessageListViewAdapter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SystemMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Backing list shared with the adapter; it is changed only on the UI thread, inside
	 * updateSysMsgList.
	 */
	private ArrayList<MessageCenter> msgList = new ArrayList<MessageCenter>();
	private SystemMessageListViewAdapter adapter;
	private ListView sysMsgListView;
	private TextView promtText; 
	private  GetMsgCenterThread getMsgCenterThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fetch starts before the adapter is set, but its results are posted to the UI thread
		// and so land only after this method has returned.
		getMsgCenterThread = new GetMsgCenterThread();
		getMsgCenterThread.start();
		// onViewCreated runs first and hides the title, so this call decides the title finally
		// shown.
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("system_message"));
		adapter = new SystemMessageListViewAdapter(mActivity, msgList);
		sysMsgListView.setAdapter(adapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("系统消息");
		showTitile(false);
	}


	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup  = super.onCreateView(inflater, container, savedInstanceState);
		sysMsgListView = new ListView(mActivity); 
		sysMsgListView.setOnItemClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewGroup.addView(sysMsgListView, params);
		promtText = new TextView(mActivity);
		promtText.setText(StringPropertiesUtil.getString("no_msg"));
		promtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		promtText.setGravity(Gravity.CENTER);
		promtText.setVisibility(View.GONE);
		promtText.setTextColor(Color.GRAY);
    	// Fills the parent and is centered both ways, so the no-message text sits in the middle of
    	// the screen.
    	RelativeLayout.LayoutParams promtParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		promtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		promtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		viewGroup.addView(promtText, promtParams);
		return viewGroup;
	}

/**
 * 在UI线程中更新系统消息列表，列表为空时显示提示文字
 */
	public void updateSysMsgList(final  ArrayList<MessageCenter> arrayList,boolean isClear) {
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A non-empty list replaces the contents and refreshes the adapter; a null or
				// empty list hides the list and shows the hint.
				if (arrayList !=null && !arrayList.isEmpty()) {
					msgList.clear();
					msgList.addAll(arrayList);
					adapter.notifyDataSetChanged();
				} else {
					promtText.setVisibility(View.VISIBLE);
					sysMsgListView.setVisibility(View.GONE);
				}
				
			}
		});
		
	}
	
	/**
	 * 消息中心列表系统消息点击事件
	 */
	
	
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		
		String content = msgList.get(postion).getContent();
		
		String image = msgList.get(postion).getHead();
        Bundle bundle = new Bundle();
        bundle.putString(TextFragment.CONTENT_KEY,content);
        bundle.putString(TextFragment.TITLE_KEY, "消息详情");
        bundle.putString(TextFragment.IMAGE_KEY, image);
        SocialManager.startPublicActivity(mActivity, TextFragment.class,bundle);
	}
	
	/**
	 * Loads messages only while msgList is empty, and passes them on only for request code 1.
	 */
	class GetMsgCenterThread extends Thread{

		public GetMsgCenterThread() {
			
		}
		
		@Override
		public void run() {
			// 刷新
			RequestResult<ArrayList<MessageCenter>> refreshresult = null;
			if (msgList == null || msgList.isEmpty()) {
				refreshresult = ConnectionUtil.getSysMsgList("0", "0");
			}
			if (refreshresult != null && refreshresult.getRequestCode() == 1) {
				updateSysMsgList(refreshresult.getResultObject(),true);
			}

		}
	}
	
	/**
	 * Parses text in the form yyyy-MM-dd HH:mm; using a ParsePosition makes a parse failure return
	 * null rather than throw.
	 */
	public static Date stringToDate(String dateString) {
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simpleDateFormat.parse(dateString, position);
	}
}
