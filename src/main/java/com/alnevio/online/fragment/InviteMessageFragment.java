/*
 * Lists stored invitation messages, with a delete button in the title bar. onCreate clears the
 * unread-invite count in ConnectManager, takes its user info map and loads the invite messages
 * from MessageSqLiteHelper into myList. onCreateView builds the empty-state image and the list
 * view, and onActivityCreated configures both and attaches an InviteMessageAdapter. This order
 * matters: the views exist only after onCreateView, and myList only after onCreate. The delete
 * button opens a confirmation dialog.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.InviteMessageAdapter;

import java.util.ArrayList;
import java.util.Map;

public class InviteMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {	
	private InviteMessageAdapter adapter;
	/**
	 * A copy of the database result, so it stays usable after the helper is closed in onCreate.
	 */
	private ArrayList<Message> myList;
	private CustomListView mCustomListView;
	private ImageView image;
    private ConnectManager connectManager;
    /**
     * Handed to InviteMessageAdapter together with the messages.
     */
    private Map<String, UserInfo> userInfoHashMap;
	/**
	 * 删除事件监听
	 */
	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The fast-double-click check keeps rapid taps from opening several dialogs.
			if(!TimeUtil.isFastDoubleClick()){
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("是否删除所有消息？");
				
				builder.setPositiveButton(StringPropertiesUtil.getString("confirm"), new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}   
				});   
				builder.setNegativeButton(StringPropertiesUtil.getString("cancel"),new DialogInterface.OnClickListener() {     
					@Override    
					public void onClick(DialogInterface dialog, int which) {  
				}   
				});
				builder.create().show();
			}
		}
	};
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectManager = ConnectManager.getInstance();
		/*清零请求好友未读数*/
		connectManager.subtractUserUnInviteReadNum();
		userInfoHashMap = connectManager.getUserInfoHashMap();
		// The helper is opened, read once and closed right away; the messages are not reloaded
		// later in this fragment.
		MessageSqLiteHelper messageSqLiteHelper = new MessageSqLiteHelper(mActivity);
		myList = new ArrayList<Message>(messageSqLiteHelper.getInviteMessageList());
		messageSqLiteHelper.close();
			
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(true);
		setTitle("语聊验证");
		
	   rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
	   rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "invitmessage_delete.png"));
	   rightBtn.setOnClickListener(deleteOnClickListener);
		// No divider line is drawn, but the divider height still leaves a 9dp gap between items.
		mCustomListView.setSelector(android.R.color.transparent);
		mCustomListView.setDivider(null);
		mCustomListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 9 ));
		// The empty-state image is shown for a null or empty list; an empty list still gets an
		// adapter below.
		if(myList == null || myList.size() ==0){
			image.setVisibility(View.VISIBLE);
		}
		if(myList != null){
			adapter = new InviteMessageAdapter(mActivity, myList,userInfoHashMap);
			mCustomListView.setAdapter(adapter);
		}
		
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The image is added before the list, so the list view sits above it in drawing order;
		// both fill the parent.
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		viewGroup.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setVisibility(View.GONE);
		image.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "invitemessage_nodata_bg.png"));
		RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageparams.addRule(RelativeLayout.CENTER_VERTICAL);
		viewGroup.addView(image,imageparams);
		
		
		mCustomListView = new CustomListView(mActivity);
		// Pull-to-refresh is off because the messages are loaded only once, in onCreate.
		mCustomListView.setPullRefreshEnable(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewGroup.addView(mCustomListView, params);
		return viewGroup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
