/*
 * Shows one broadcast with its replies, and lets the user reply to it and praise it. onCreate
 * reads the broadcast id from the arguments. onCreateView builds the whole view tree in code, and
 * onActivityCreated wires the listeners and starts the first refresh. Refresh and load-more each
 * run a GetDataThread that fetches data over the network and hands it to updateBroadCastResult and
 * updateReplayList. Those two methods apply the data on the UI thread to the shared fields
 * broadCastResult and dataList. Praising and replying run on their own threads and then redraw the
 * header from the cached broadCastResult, so they only make sense after one successful detail
 * load.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.activity.BaseActivity;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.NiceDataSqLiteHelper;
import com.alnevio.online.domain.BroadCastInfo;
import com.alnevio.online.domain.BroadCastResult;
import com.alnevio.online.domain.ReplyMessageResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.SensitiveWordUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.BroadcastDetailItemView;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.NicePopupWindow;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.alnevio.online.widget.adapter.ReplyBroadCastAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own listener for photo selection, clicks, list refresh and load-more, and text
 * changes; the text watcher is what keeps the reply within its length cap.
 */
public class BroadDetailFragment extends BaseFragment implements SelectPhotoDialog.OnPhotoSelectedCallBack, View.OnClickListener,CustomListView.OnRefreshEventListener, TextWatcher{
	
	/**
	 * 显示广播对应的id
	 */
	public static final String BROADCAST_ID_KEY = "broadcast_id";
	/**
	 * 
	 * 显示单个广播的对象
	 */
	public static final String BROADCAST_KEY = "broadcast_info";	
	
	/**
	 * The same instance is handed to the adapter in onActivityCreated, so changing it and then
	 * calling notifyDataSetChanged is how the list updates; load-more reads its last element as
	 * the paging cursor.
	 */
	private ArrayList<ReplyMessageResult> dataList = new ArrayList<ReplyMessageResult>();
	private ReplyBroadCastAdapter replyBroadCastAdapter;
	
	private RelativeLayout layoutSend;
	private ImageView imgCarmre;
	private Button imgSend;
	private EditText edittxtContent;
	
	private CustomListView mListView;
	private BroadcastDetailItemView broadcastItemView;
	private TextView tip;
	/**
	 * Read and cleared only inside updateBroadCastResult after a successful detail load.
	 */
	private boolean isFrist = true;
	private ProgressDialog progressDialog;
	/**
	 * Taken from the fragment arguments and used as the broadcast id in every detail, reply-list,
	 * praise and reply request.
	 */
	private String broadMsgid;
	/** 
	 * 拍摄的照片
	 */
	private Bitmap carmreBitmap;
	/**
	 * Set by onResult and cleared by onDelete; passed to SubmitDataThread when sending.
	 */
	private String  imagePath;
	/**
	 * Each worker thread is kept in a field so a new one of the same kind starts only when the
	 * previous one is no longer alive.
	 */
	private SubmitDataThread submitDataThread;
	private GetDataThread refreshGetDataThread;
	private GetDataThread moreGetDataThread;
	
	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * The last detail applied by updateBroadCastResult; GetDataThread checks it on failure, and
	 * the praise and reply threads redraw the header from it.
	 */
	private BroadCastResult broadCastResult;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(PublicConstant.DEFAULT_BACKGROUD_COLOR));
		// Called before init, which needs the arguments to be set.
		BaseActivity.exitAllActivity(mActivity, getClass());
		// Must run before onCreateView uses imageCacheUtil; onCreate precedes it in the fragment
		// lifecycle.
		init();
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	void init(){
		Bundle data = getArguments();
		
		// Without arguments there is no broadcast id to load, so it fails fast instead of sending
		// requests with a null id.
		if(data == null){
			throw new IllegalStateException("getArguments() is null!!!");
		}
		// Bundle.getString returns null if the key is absent.
		broadMsgid = data.getString(BROADCAST_ID_KEY);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		// Not cancelable, so the dialog stays up until SubmitDataThread dismisses it on the UI
		// thread, whatever the outcome.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views created in onCreateView exist by now, so listeners and headers can be
		// attached.
		super.onActivityCreated(savedInstanceState);
		
		setTitle("回复信息");
		edittxtContent.setHint(StringPropertiesUtil.getString("reply_broadcast_edit_hint"));
		imgCarmre.setOnClickListener(this);
		imgSend.setOnClickListener(this);
		edittxtContent.addTextChangedListener(this);
		mListView.setOnRefreshEventListener(this);
		mListView.setScrollingHideSoftInputMethod(true);
		mListView.setHeaderDividersEnabled(true);
		// Header order matters: the broadcast view stays on top, and the tip below it is removed
		// later once replies arrive.
		mListView.addHeaderView(broadcastItemView);
		mListView.addHeaderView(tip);
		mListView.setDivider(null);
		mListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 2));
		replyBroadCastAdapter = new ReplyBroadCastAdapter(mActivity,dataList);
		mListView.setAdapter(replyBroadCastAdapter);
		// Starts the initial load through the list's refresh mechanism.
		mListView.startRefresh();		
			
	}

	/**
	 * Created with the fragment and used by PraiseThread to post its failure toast.
	 */
	private Handler handler =new Handler();
	/**
	 * 设置广播详情
	 */
	private void updateBroadCastResult(final BroadCastResult broadCastResult){
		
		// Callers include GetDataThread on a worker thread, so all view work is marshalled here;
		// when already on the UI thread, runOnUiThread runs the block at once.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				// Null means the detail request failed with no earlier detail cached (see
				// GetDataThread), so only a toast is shown.
				if(broadCastResult == null){
					Toast.makeText(mActivity,StringPropertiesUtil.getString("get_data_failed"), Toast.LENGTH_SHORT).show();
				} else {
					BroadDetailFragment.this.broadCastResult = broadCastResult;
					final BroadCastInfo broadCastInfo = broadCastResult.getBroadCastInfo(); 
					final UserInfo userInfo =broadCastResult.getUserInfo();
					
					broadcastItemView.getName().setText(userInfo.getNickName());
					broadcastItemView.getRela().setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							Bundle data = new Bundle();
							data.putString(FriendFragment.USERID, userInfo.getSdkUserID());
							SocialManager.startPublicActivity(mActivity, UserInfoFragment.class, data);
						}
					});
					
					setImageBitmap(broadcastItemView.getHead(), userInfo.getHeadUrl(), "head_loading.png");
					broadcastItemView.getHead().setVisibility(View.VISIBLE);
					
					String imageThumbUrl = broadCastInfo.getImageThumbUrl();
					if(StringUtil.isBlank(imageThumbUrl)) {
						broadcastItemView.getContentImage().setVisibility(View.GONE);
					} else {
						broadcastItemView.getContentImage().setVisibility(View.VISIBLE);
						setImageBitmap(broadcastItemView.getContentImage(), imageThumbUrl, "image_loading.png"); 
						broadcastItemView.getContentImage().setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								Bundle data = new Bundle();
								data.putString("image_path", broadCastInfo.getImageUrl());
								SocialManager.startPublicActivity(mActivity, PictureFragment.class, data);
							}
						});
					}
					
					
					int  sex= userInfo.getSex();
					// Sex 1 picks the female icon and background, 0 the male ones; any other value
					// clears the background and leaves the icon as it was.
					if(sex == 1){
						broadcastItemView.getSex().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "l_woman.png"));
						broadcastItemView.getSexageLinear().setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "woman_bg.9.png"));
					} else if (sex == 0) {
						broadcastItemView.getSex().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "l_man.png"));
						broadcastItemView.getSexageLinear().setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "man_bg.9.png"));
					} else {
						broadcastItemView.getSexageLinear().setBackgroundDrawable(null);
					}
					
					int age = userInfo.getAge();
					// A negative age leaves the age text unchanged.
					if(age>=0){
						broadcastItemView.getAge().setText(age+"");
					}
					
						
					broadcastItemView.getContent().setText(broadCastInfo.getContent());
					broadcastItemView.getTime().setText(broadCastInfo.getShowTime());
					
					broadcastItemView.getPraiseImage().setBackgroundDrawable(ImageCacheUtil.getInstance().
							getStateListDrawable(mActivity, "zan_default.png", "zan_pressed.png"));
					broadcastItemView.getCommentImage().setBackgroundDrawable(ImageCacheUtil.getInstance().
							getStateListDrawable(mActivity, "comment_default.png", "commemt_pressed.png"));
					
					broadcastItemView.getPraiseNumber().setText(broadCastInfo.getNiceCount() + "");
					broadcastItemView.getCommentNumber().setText(broadCastInfo.getReplyCount() + "");

					boolean comment = broadCastInfo.isReply();
					// If the broadcast already has a reply, the comment area is marked selected
					// and another refresh is requested, so the reply list gets reloaded.
					if(comment) {
						broadcastItemView.getRelacomment().setSelected(true);
						mListView.startRefresh();
					} 
					
					
					// This tag is read back by PraiseThread as the statistics label.
					broadcastItemView.getRelapraise().setTag(R.id.small, "赞");
					boolean praised = broadCastInfo.isNice();
					// An already-praised broadcast gets a selected, unclickable praise button.
					// Otherwise a click shows the popup, starts PraiseThread and disables further
					// clicks, so the praise is sent only once.
					if(praised) {
						broadcastItemView.getRelapraise().setSelected(true);
						broadcastItemView.getRelapraise().setClickable(false);
					} else {
						broadcastItemView.getRelapraise().setSelected(false);
						broadcastItemView.getRelapraise().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								new NicePopupWindow(mActivity).showAsDropDown(v);
								v.setSelected(true);
								new PraiseThread(v, broadMsgid, broadCastInfo).start();
								broadcastItemView.getRelapraise().setClickable(false);
							}
						});
					}
					
					if(isFrist) {
						isFrist = false;
					} 
					// The send bar starts hidden in onCreateView and appears only once a detail
					// has loaded, so a reply always has a broadCastResult to update.
					layoutSend.setVisibility(View.VISIBLE);
					
				}
			}
		});
	}
	
	/**
	 * 赞图片的事件线程
	 */
	class PraiseThread extends Thread {
		private String broadMsgId;
		private BroadCastInfo broadInfo;
		private View view;
		public PraiseThread (View v,String broadMsgid,final BroadCastInfo broadCastInfo) {
			this.broadMsgId = broadMsgid;
			this.broadInfo  = broadCastInfo;
			this.view = v;

		}
		/**
		 * Sends the praise request off the UI thread, then applies the result on the UI thread.
		 */
		public void run () {
			// Passes the broadcast's reply flag along with the id.
			final RequestResult<Integer> praiseRuslt =ConnectionUtil.praiseBroad(broadMsgId, broadInfo.isReply());
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				    // Request code 0 is treated as failure; the toast is posted through handler.
				    if(praiseRuslt.getRequestCode()==0) {
				    	handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mActivity, StringPropertiesUtil.getString("praise_broadcast_failed_tip"), Toast.LENGTH_SHORT).show();
							}
						});						
					} else {
						new NicePopupWindow(mActivity).showAsDropDown(view);
						// broadInfo came from the cached broadCastResult when the click listener
						// was built. Updating it in place, with the server's new count, lets the
						// redraw below show the praise as long as no refresh has replaced that
						// cache.
						broadInfo.setNice(true);
						broadInfo.setNiceCount(praiseRuslt.getResultObject());
						// Tells the calling activity that something changed.
						mActivity.setResult(Activity.RESULT_OK);
						updateBroadCastResult(broadCastResult);
						Object ob = broadcastItemView.getRelapraise().getTag(R.id.small);
						if(ob != null) {
							ClickStatisticsUtil.onEvent(mActivity,StringPropertiesUtil.getString("reply_message"), ob.toString());
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * 设置回复列表
	 */
	private void updateReplayList(final ArrayList<ReplyMessageResult> dataList,final boolean isClear,final int action){
		// Like updateBroadCastResult, this runs its body on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				if(dataList==null){
					Toast.makeText(mActivity,StringPropertiesUtil.getString("get_data_err"), Toast.LENGTH_SHORT).show();
				} else{
					// On load-more (action 1), an empty page disables further loading and returns
					// early without notifying the adapter; a non-empty page is appended.
					if(action==1){
						if(dataList.isEmpty()){
							mListView.setPullLoadEnable(false);
							Toast.makeText(mActivity,StringPropertiesUtil.getString("no_more"), Toast.LENGTH_SHORT).show();
							return;
						} else {
							BroadDetailFragment.this.dataList.addAll(dataList);
						}
					} else {
						// On refresh, an empty result keeps the tip header and fills it with the
						// no-reply text. A non-empty result removes the tip, replaces all rows and
						// enables load-more. For example, 10 replies become the whole list, and a
						// later empty load-more turns paging off.
						if(dataList.isEmpty()){
							mListView.setPullLoadEnable(false);
							tip.setText(StringPropertiesUtil.getString("reply_no_tip"));
							return;
						} else {
							mListView.removeHeaderView(tip);
							tip.setVisibility(View.GONE);
							BroadDetailFragment.this.dataList.clear();
							BroadDetailFragment.this.dataList.addAll(dataList);
							mListView.setPullLoadEnable(true);
						}
					}
					replyBroadCastAdapter.notifyDataSetChanged();
				} 
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When there is unsent text, the user must confirm before leaving; the "确定" button
		// finishes the activity, and "取消" only closes the dialog.
		String content = edittxtContent.getText().toString();
		if(!StringUtil.isEmpty(content)){
			Dialog dialog = 
					new AlertDialog.Builder(mActivity).setTitle("游戏圈")
							.setMessage("放弃此次编辑？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mActivity.finish();
								}
							}).create();
			
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the layout in code: a root RelativeLayout holding a send bar at the bottom
		// (camera, edit box, send button) and the list filling the space above it.
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		
		
		RelativeLayout layoutRoot = new RelativeLayout(mActivity);
		layoutSend = new RelativeLayout(mActivity);
		layoutSend.setVisibility(View.GONE);
		// The id is needed for the ABOVE rule that places the list over the send bar.
		layoutSend.setId(android.R.id.edit);
		// 5dp converted to pixels, reused for the send bar padding and the edit box margins.
		int num = DisplayUtil.dip2px(mActivity, 5);
		layoutSend.setPadding(num, num, num, num);
		layoutSend.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "replay_broadcast_bg.png"));
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layoutRoot.addView(layoutSend, lp);
		
		
		imgCarmre = new ImageView(mActivity);
		// The camera and send buttons need ids so the edit box can be placed RIGHT_OF and LEFT_OF
		// them.
		imgCarmre.setId(1);
		imgCarmre.setVisibility(View.GONE);
		imgCarmre.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "replay_camera_default.png", "replay_camera_pressed.png"));
		RelativeLayout.LayoutParams lp1 =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutSend.addView(imgCarmre, lp1);
		
		
		imgSend = new Button(mActivity);
		// Label read back by SubmitDataThread for the statistics event.
		imgSend.setTag(R.id.small, StringPropertiesUtil.getString("reply"));
		imgSend.setId(2);
		imgSend.setText("发送");
		imgSend.setTextColor(Color.WHITE);
		imgSend.setGravity(Gravity.CENTER);
		imgSend.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "top_tab_default.9.png", "top_tab_pressed.9.png"));
		RelativeLayout.LayoutParams lp2 =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutSend.addView(imgSend, lp2);
		
		edittxtContent = new EditText(mActivity);
		edittxtContent.setMaxLines(4);
		edittxtContent.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "reply_edit.9.png"));
		int padding = DisplayUtil.dip2px(mActivity, 3);
		edittxtContent.setPadding(num, padding, num, padding);
		edittxtContent.setGravity(Gravity.CENTER_VERTICAL);
		edittxtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		edittxtContent.setTextColor(Color.BLACK);
		edittxtContent.setHintTextColor(Color.GRAY);
		edittxtContent.clearFocus();
		RelativeLayout.LayoutParams lp3 =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.setMargins(num, 0, num, 0);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp3.addRule(RelativeLayout.RIGHT_OF, imgCarmre.getId());
		lp3.addRule(RelativeLayout.LEFT_OF, imgSend.getId());
		layoutSend.addView(edittxtContent, lp3);
				
		mListView = new CustomListView(mActivity);
		mListView.setId(77);
		// Load-more stays off until a refresh returns at least one reply, because load-more needs
		// a last reply to page from.
		mListView.setPullLoadEnable(false);
		broadcastItemView = new BroadcastDetailItemView(mActivity);
		broadcastItemView.setId(71);
		broadcastItemView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		
		tip= new TextView(mActivity);
		tip.setTextColor(Color.GRAY);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		AbsListView.LayoutParams tipParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT , screenHeight/2);
		tip.setLayoutParams(tipParams);
		
		RelativeLayout.LayoutParams lp4 =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp4.addRule(RelativeLayout.ABOVE,layoutSend.getId());
		layoutRoot.addView(mListView, lp4);
		viewGroup.addView(layoutRoot,
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// The camera opens the photo dialog.
		if(v == imgCarmre){
			selectPhotoDialog.show();
		}
		
		if(v == imgSend ){
			// For the send button, rapid repeat taps are ignored; blank text only warns, and a
			// send still running only shows the busy toast.
			if(!TimeUtil.isFastDoubleClick()){
				
				String content = edittxtContent.getText().toString();
				if(StringUtil.isBlank(content)){
					Toast.makeText(mActivity,StringPropertiesUtil.getString("broadcast_edit_warn_tip_content"), Toast.LENGTH_SHORT).show();
				} else if(submitDataThread != null && submitDataThread.isAlive()){
					Toast.makeText(mActivity,StringPropertiesUtil.getString("running_tip"), Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is shown before the thread starts; the thread's UI callbacks
					// dismiss it on every path.
					progressDialog.show();
					submitDataThread = new SubmitDataThread(imagePath, content);
					submitDataThread.start();
				}
			}
		}
	}
	
	/**
	 * Checks the reply for sensitive words and, if it passes, sends it off the UI thread; every
	 * path reports back on the UI thread.
	 */
	class  SubmitDataThread extends Thread{
		private String  content;
		public SubmitDataThread(String formfile,String content){
			this.content=content;
		}
		@Override
		public void run() {
		    boolean hasSensitiveWord = SensitiveWordUtil.getInstance().isContentKeyWords(content);
			// A hit only shows a warning and dismisses the progress dialog; nothing is sent and
			// the text is kept.
			if(hasSensitiveWord){
				final String tip = StringPropertiesUtil.getString("sensitive_warn_tip");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity,tip, Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				});

			}else{
				// Whitespace is merged before the reply is sent.
				String mycontent = StringUtil.mergeBlank(content);
				final RequestResult<JSONObject> result = 
						ConnectionUtil.replyBroad(broadMsgid,mycontent);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed and the input cleared whether or not the request
						// succeeded.
						progressDialog.dismiss();
						edittxtContent.setText("");
						switch (result.getRequestCode()) {
						   // Request code 0 is failure; any other code is success.
						   case 0:
							   Toast.makeText(mActivity,StringPropertiesUtil.getString("reply_broadcast_failed"), Toast.LENGTH_SHORT).show();
							   break;
						   default:
							   Toast.makeText(mActivity,StringPropertiesUtil.getString("reply_broadcast_successed"), Toast.LENGTH_SHORT).show();
							   BroadCastInfo broadCastInfo = broadCastResult.getBroadCastInfo();
							   // On success, the cached broadcast is marked as replied and
							   // recorded locally under the broadcast id and the current SDK user
							   // id, together with its praise flag.
							   broadCastInfo.setReply(true);
							   NiceDataSqLiteHelper dataSqLiteHelper = new NiceDataSqLiteHelper(mActivity);
							   dataSqLiteHelper.putData(broadCastInfo.getMsgId(), 
							    		Global.getInstance().getSdkUser().getSdkUserId(), broadCastInfo.isNice(), true);
							   dataSqLiteHelper.close();
							   SystemUtil.hideSoftInputMethod(mActivity);
							   mActivity.setResult(Activity.RESULT_OK);
							   Object ob = imgSend.getTag(R.id.small);
							   if(ob != null) {
								   ClickStatisticsUtil.onEvent(mActivity,StringPropertiesUtil.getString("reply_message"), ob.toString());
							   }
							   // Redraws the header; because isReply is now true, this also
							   // requests a refresh that reloads the reply list.
							   updateBroadCastResult(broadCastResult);
							   break;
						}
						
					}
				});
				
			}  
		}
	}
	
	@Override
	public void onRefresh() {
		
		// Allows at most one refresh thread at a time; a refresh event while one is running is
		// dropped.
		if(refreshGetDataThread == null || !refreshGetDataThread.isAlive()){
			refreshGetDataThread= new GetDataThread(0);
			refreshGetDataThread.start();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Same rule for load-more, tracked by a separate field, so a refresh and a load-more can
		// run together.
		if(moreGetDataThread == null || !moreGetDataThread.isAlive()){
			moreGetDataThread = new GetDataThread(1);
			moreGetDataThread.start();
		}
	}
	
	/**
	 * Runs one refresh (action 0) or one load-more (action 1) on a worker thread and passes the
	 * results to the update methods.
	 */
	class GetDataThread extends Thread{
		
		/** 0: 刷新, 1: 加载更多 */
		private int action;
		
		public GetDataThread(int action){
			this.action = action;
		}
		/**
		 * Returns only the result object, which updateReplayList treats as an error when it is
		 * null.
		 */
		private ArrayList<ReplyMessageResult> getReplyMessageResultList(String broadMsgId,String replyId,int direction){
			final RequestResult<ArrayList<ReplyMessageResult>> result =
					ConnectionUtil.getBroadReplyList(direction,broadMsgId,replyId);
			return result.getResultObject();
		}
		@Override
		public void run() {
			switch (action) {
			case 0:
				RequestResult<BroadCastResult> broadcastRequestResult = ConnectionUtil.getBroadDetail(broadMsgid);
				// A null detail is reported only when the request fails and nothing is cached.
				// Otherwise the returned object is applied and the first page of replies is
				// fetched with reply id "0".
				if(broadcastRequestResult.getRequestCode()==0 && broadCastResult == null) {
					updateBroadCastResult(null);
				} else {
					updateBroadCastResult(broadcastRequestResult.getResultObject());
					ArrayList<ReplyMessageResult>dataList=getReplyMessageResultList(broadMsgid,"0", action);
					updateReplayList(dataList, true, action);
				}
				break;
			case 1: {
				// Uses the msg id of the last shown reply as the cursor. dataList is non-empty
				// here because load-more is enabled only after a refresh that returned replies.
				String lastReplyId = BroadDetailFragment.this.dataList.get(BroadDetailFragment.this.dataList.size() - 1).getReplyMessageInfo().getMsgId();
				ArrayList<ReplyMessageResult> dataList = getReplyMessageResultList(broadMsgid,lastReplyId, action);
				updateReplayList(dataList, false, action);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The listener is removed while editing s so the deletions below don't call this method
		// again.
		int  editStart=edittxtContent.getSelectionStart();  
		int  editEnd=edittxtContent.getSelectionEnd();  
		edittxtContent.removeTextChangedListener(this);  
		// Deletes the character before the cursor until StringUtil.calculateLength is at most 140.
		// For example, if each character counts as one and the cursor ends 142 characters, two
		// passes remove the two characters before it.
		while(StringUtil.calculateLength(s.toString())>140){  
			s.delete(editStart - 1 , editEnd);  
			editStart--;  
			editEnd--;  
		}  
		// Puts the cursor back at the position after the deletions, then reattaches the listener.
		edittxtContent.setSelection(editStart);
		edittxtContent.addTextChangedListener(this);  
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the camera or gallery result to the dialog, which reports back through onResult
		// or onDelete.
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(String path) {
		// The view drops the old bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		imgCarmre.setImageBitmap(null);
		if(carmreBitmap!=null && !carmreBitmap.isRecycled()){
			carmreBitmap.recycle();
		}
		// Only a compressed copy is shown; the full path is kept for sending.
		carmreBitmap = ImageUtil.compressImageByPath(path, 250, 250, 100);
		imgCarmre.setImageBitmap(carmreBitmap);
		imagePath = path;
	}

	@Override
	public void onDelete() {
		// Clears both the stored path and the preview.
		imagePath = null;
		imgCarmre.setImageBitmap(null);
	}
	
	   /**
     * 异步加载
     */
    private void setImageBitmap(final ImageView imageView,String url,final String  defaultpath){
    	// The placeholder resource is shown while the image loads; a loaded bitmap replaces it
    	// only when non-null, so a failed load keeps the placeholder.
    	imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap bitmap) {
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(mActivity, defaultpath));
			}
		});
    }

}
