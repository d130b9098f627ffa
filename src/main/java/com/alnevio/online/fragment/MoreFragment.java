/*
 * Builds the "more" settings screen in code as a column of tappable rows inside a pull-to-refresh
 * scroll view, and reacts to taps on those rows. onCreateView assigns every row field through
 * createItemView, so it must run before onActivityCreated, which attaches click listeners and
 * hides the recharge and exchange rows when Global holds no callback for them. onClick picks the
 * action by comparing the tapped view against the row fields, then logs a click event using the
 * row text stored on the view. The nearby toggle starts UpdataLbsDataThread to upload the current
 * location, and cache clearing runs ClearCacheThread behind the shared progress dialog.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alnevio.SocialManager;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.FileUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.PullToRefreshScrollView;
import com.zz.sdk2.R;

/**
 * 更多界面
 * 
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/** 充值中心 */
	private RelativeLayout relaRecharge;
	/** 积分兑换 */
	private RelativeLayout relaPropsfor;
	/** 号码查看 */
	private RelativeLayout relaNumber;
	/** 附近的人－开启按钮 */
	private ImageButton near_arrowbtn;
	/** 更新地址信息线程 */
	private UpdataLbsDataThread updataLbsDataThread;
	/** 附近的人 */
	private RelativeLayout relaNearby;
	/** 我的操作 */
	private RelativeLayout relaOperate;
	/** 清除缓存 */
	private RelativeLayout relaCache;
	/** 使用帮助 */
	private RelativeLayout relaHelp;
	/** 个人信息 */
	private RelativeLayout relaPersonal;
	/** 意见反馈 */
	private RelativeLayout relaSuggestion;
	/** 等待对话框 */
	private ProgressDialog mProgressDialog;
	/** 支付接口回调 */
	private CallBack payCallBack;
	/**
	 * Taken from Global in onActivityCreated; when null the exchange row is hidden, which is what
	 * keeps onClick from calling it while it is null.
	 */
	private CallBack exChangeCallBack;
	
	/** 菜单方向开关 */
	private ImageButton btnMenuSwitch;

	/**
	 * Scratch layout params reused by createItemView, which overwrites this field twice per row:
	 * once for the right-hand widget and once for the text.
	 */
	private RelativeLayout.LayoutParams lp;

	/**
	 * Indexed by position in onCreateView, so this order must match the order the rows are created
	 * there.
	 */
	private String[] icons = { "more_personal.png", "more_recharge.png", "more_prop.png", "more_nearby.png", "more_operate.png",
			"more_cache.png", "more_help.png", "more_suggestion.png", };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it already exists when the cache-clear confirmation shows it;
		// ClearCacheThread dismisses it on the UI thread when it finishes.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		// Not cancelable, so the user cannot dismiss the dialog while the clearing thread is still
		// running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false); // 设置为true的时候可以点击外面关闭
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(StringPropertiesUtil.getString("more"));
		// These fields are only non-null once onCreateView has run, which the fragment lifecycle
		// guarantees before this callback.
		relaRecharge.setOnClickListener(this);
		relaPropsfor.setOnClickListener(this);
		relaNearby.setOnClickListener(this);
		relaOperate.setOnClickListener(this);
		relaCache.setOnClickListener(this);
		relaHelp.setOnClickListener(this);
		relaSuggestion.setOnClickListener(this);
		relaPersonal.setOnClickListener(this);

		// A missing callback means the feature is not offered, so the row is removed from layout
		// entirely rather than just disabled.
		payCallBack = Global.getInstance().getPayCallBack();
		if (payCallBack == null)
			relaRecharge.setVisibility(View.GONE);

		exChangeCallBack = Global.getInstance().getExChangeCallBack();
		if (exChangeCallBack == null)
			relaPropsfor.setVisibility(View.GONE);
		
		// Restores the toggle from the stored visibility flag, so the switch matches what the last
		// tap set.
		near_arrowbtn.setSelected(Global.getInstance().isLbsVisible());
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layoutRoot = super.onCreateView(inflater, container, savedInstanceState);
		layoutRoot.setBackgroundColor(Color.argb(255, 224, 223, 222));

		PullToRefreshScrollView pullToRefreshScrollView = new PullToRefreshScrollView(mActivity);
		pullToRefreshScrollView.setMode(PullToRefreshScrollView.MODE_BOTH);

		ScrollView scrollView = pullToRefreshScrollView.getRefreshableView();
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);

		LinearLayout layout = new LinearLayout(mActivity);
		// Converts 5dp and 15dp to pixels for the vertical and horizontal padding of the row
		// column.
		int v = DisplayUtil.dip2px(mActivity, 5);
		int h = DisplayUtil.dip2px(mActivity, 15);
		layout.setPadding(h, v, h, v);
		layout.setOrientation(LinearLayout.VERTICAL);
		// One params object is shared by every row added below, giving each a 5dp top margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DisplayUtil.dip2px(mActivity, 5);

		relaPersonal = createItemView(StringPropertiesUtil.getString("personal"), icons[0], 1);
		relaPersonal.setTag(1);
		layout.addView(relaPersonal, lp);

		relaRecharge = createItemView(StringPropertiesUtil.getString("recharge"), icons[1], 1);
		relaPersonal.setTag(1);
		layout.addView(relaRecharge, lp);

		relaPropsfor = createItemView(StringPropertiesUtil.getString("propsfor"), icons[2], 1);
		relaPersonal.setTag(1);
		layout.addView(relaPropsfor, lp);

		// Tag 2 makes createItemView assign near_arrowbtn, which onActivityCreated and onClick
		// read.
		relaNearby = createItemView(StringPropertiesUtil.getString("nearby_people"), icons[3], 2);
		relaPersonal.setTag(2);
		layout.addView(relaNearby, lp);

		// Tag 3 makes createItemView assign btnMenuSwitch, which onChange reads.
		relaOperate = createItemView(StringPropertiesUtil.getString("operate"), icons[4], 3);

		// Tag 0 gives the row no right-hand widget; the empty container is still added so the text
		// can be placed left of it.
		relaCache = createItemView(StringPropertiesUtil.getString("clean_cache"), icons[5], 0);
		relaPersonal.setTag(3);
		layout.addView(relaCache, lp);

		relaHelp = createItemView(StringPropertiesUtil.getString("use_help"), icons[6], 1);
		layout.addView(relaHelp, lp);

		relaSuggestion = createItemView(StringPropertiesUtil.getString("suggestion_back"), icons[7], 0);
		layout.addView(relaSuggestion, lp);

		scrollView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		layoutRoot.addView(pullToRefreshScrollView, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		return layoutRoot;
	}

	/**
	 * 创建Item
	 * 
	 * @param text
	 *            项目名称
	 * @param icon
	 *            左边图标
	 * @param tag
	 *            右边按钮 0:什么都没有 1:三角形（更多） 2:ON/OFF(打开关闭) 3:ON/OFF(打开关闭)
	 * @return
	 */
	private RelativeLayout createItemView(String text, String icon, int tag) {
		RelativeLayout rela = new RelativeLayout(mActivity);
		rela.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "setting_item_default.9.png",
				"setting_item_pressed.9.png"));
		rela.setClickable(true);
		// The row label stored under R.id.small is what onClick reads to name the click-statistics
		// event.
		rela.setTag(R.id.small, text);

		RelativeLayout relaArrow = new RelativeLayout(mActivity);
		// A fixed id lets the text view be laid out LEFT_OF this container; it is created even
		// when tag adds nothing to it.
		relaArrow.setId(11);
		if (tag == 1) {
			ImageView arrowimageView = new ImageView(mActivity);
			arrowimageView.setId(android.R.id.icon);
			arrowimageView.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "item_more_default.png",
					"item_more_pressed.png"));
			relaArrow.addView(arrowimageView);
		}
		if (tag == 2) {
			near_arrowbtn = new ImageButton(mActivity);
			// Not clickable or focusable so taps fall through to the row, whose listener toggles
			// this button's selected state and so its drawable.
			near_arrowbtn.setClickable(false);
			near_arrowbtn.setFocusable(false);
			near_arrowbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "more_close .png",
					"more_open .png"));
			relaArrow.addView(near_arrowbtn);
		}
		// 菜单方向开关
		if (tag == 3) {
			btnMenuSwitch = new ImageButton(mActivity);
			// Menu orientation 1 shows the switch as selected; any other value shows it
			// unselected.
			if(Global.getInstance().getMenuOrientation() == 1){
				btnMenuSwitch.setSelected(true);
			}else{
				btnMenuSwitch.setSelected(false);
			}
			// Flips only the visual selected state; nothing here writes the orientation back to
			// Global.
			btnMenuSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!v.isSelected())v.setSelected(true);
					else v.setSelected(false);
				}
			});
			btnMenuSwitch.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "more_close .png",
					"more_open .png"));
			relaArrow.addView(btnMenuSwitch);
		}

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = DisplayUtil.dip2px(mActivity, 10);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rela.addView(relaArrow, lp);

		ImageView iconImage = new ImageView(mActivity);
		// This id is what the text view's RIGHT_OF rule refers to.
		iconImage.setId(android.R.id.icon1);
		iconImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, icon));
		RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconparams.leftMargin = DisplayUtil.dip2px(mActivity, 12);
		rela.addView(iconImage, iconparams);

		TextView textView = new TextView(mActivity);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setClickable(false);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// The first matching state wins: a pressed or selected row shows white text, an enabled
		// but idle row shows black.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[]{android.R.attr.state_selected},
				new int[] { android.R.attr.state_enabled } }, new int[] { Color.WHITE, Color.WHITE,
				Color.BLACK });

		textView.setTextColor(colorStateList);
		textView.setText(text);
		textView.setLines(1);

		// Width MATCH_PARENT combined with the two rules stretches the text across the gap between
		// icon and right-hand widget.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, relaArrow.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, iconImage.getId());
		lp.leftMargin = DisplayUtil.dip2px(mActivity, 8);
		rela.addView(textView, lp);

		return rela;
	}
	
	/**
	 * 手机横竖屏切换
	 */
	public void onChange(int orientation){
		// The orientation argument is not used; the switch is re-read from Global, and
		// btnMenuSwitch must already exist, meaning onCreateView has run.
		if(Global.getInstance().getMenuOrientation() == 1){
			btnMenuSwitch.setSelected(true);
		}else{
			btnMenuSwitch.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == relaPersonal) {
			SocialManager.startPublicActivity(mActivity, EditUserInfoFragment.class, null);
		} else if (v == relaRecharge) {
			// Any exception thrown by the payment callback is swallowed, so a failing callback
			// leaves this screen as it was.
			try {
				payCallBack.onCall();
			} catch (Exception e) {

			}
		} else if (v == relaNumber) {
			SocialManager.startPublicActivity(mActivity, GragnoFragment.class, null);
		} else if (v == relaPropsfor) {
			exChangeCallBack.onCall();
		} else if (v == relaNearby) {
			// While a previous location update is still running, the tap changes nothing here,
			// though it is still logged below.
			if (updataLbsDataThread == null || !updataLbsDataThread.isAlive()) {
				boolean turnOn = false;
				if (near_arrowbtn.isSelected()) {
					turnOn = false;
				} else {
					turnOn = true;
				}

				near_arrowbtn.setSelected(turnOn);
				// The new state is stored before the network call finishes; the thread reverts it
				// if the upload does not succeed.
				Global.getInstance().setLbsVisible(turnOn);
				// Passing false sets the state the thread restores on failure, so a failed attempt
				// leaves nearby visibility off.
				updataLbsDataThread = new UpdataLbsDataThread(near_arrowbtn, false);
				updataLbsDataThread.start();
			}
			near_arrowbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "more_close .png", "more_open .png"));
		} else if (v == relaOperate) {
			// 无操作
		} else if (v == relaCache) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(StringPropertiesUtil.getString("tip"));
			builder.setMessage(StringPropertiesUtil.getString("clearcache_warn_tip"));
			// The button labelled cancel does nothing; the one labelled confirm, set as the
			// negative button, starts the clearing.
			builder.setPositiveButton(StringPropertiesUtil.getString("cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton(StringPropertiesUtil.getString("confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is shown before the thread starts so the UI is blocked for the
					// whole clearing run.
					mProgressDialog.show();
					new ClearCacheThread(mActivity).start();
				}
			});
			builder.create().show();
		} else if (v == relaHelp) {
			SocialManager.startPublicActivity(mActivity, UsingHelpFragment.class, null);
		} else if (v == relaSuggestion) {
			SocialManager.startPublicActivity(mActivity, FeedBackFragment.class, null);
		}
		// Every row built by createItemView carries its label under this key, so each row tap is
		// logged with the screen name and row text.
		Object ob = v.getTag(R.id.small);
		if (ob != null)
			ClickStatisticsUtil.onEvent(mActivity, StringPropertiesUtil.getString("more"), ob.toString());
	}

	/**
	 * 清除缓存线程对象
	 * 
	 * 
	 */
	class ClearCacheThread extends Thread {
		private Context mContext;

		/**
		 * 
		 * @param context
		 *            上下文对象
		 */
		public ClearCacheThread(Context context) {
			mContext = context;
		}

		/**
		 * 全盘扫描
		 * 
		 */
		public void sdCardScan() {
			// The broadcast asks media scanning to rescan external storage after files are
			// deleted; a SecurityException is swallowed so clearing still completes.
			try {
				mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (SecurityException e) {
				// Newer platforms do not allow apps to send this broadcast.
			}
		}

		@Override
		public void run() {
			// Clears in order: cached files on disk, stored messages in the database, then the
			// in-memory chat maps and unread counter.
			FileUtil.deleteFile(PublicConstant.CACHE_PATH);

			MessageSqLiteHelper messageSqLiteHelper = new MessageSqLiteHelper(mActivity);
			messageSqLiteHelper.clearData();
			messageSqLiteHelper.close();

			final ConnectManager connectManager = ConnectManager.getInstance();
			// When no connection manager exists, the in-memory step and the friend-message refresh
			// are both skipped.
			if (connectManager != null) {
				connectManager.getChatMsgHashMap().clear();
				connectManager.getChatMsgNumHashMap().clear();
				// Subtracting the current unread count from itself brings the counter to zero
				// through the manager's own update path.
				connectManager.subtractUnReadNum(connectManager.getUnRead());
			}

			// Broadcast, view refresh, dialog dismissal and toast must run on the UI thread, so
			// they are posted there after the background work.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdCardScan();
					if (connectManager != null)
						connectManager.updateFriendMessage();
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					Toast.makeText(mActivity, StringPropertiesUtil.getString("cleanup_complete"), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 更新地址线程
	 * 
	 */
	class UpdataLbsDataThread extends Thread {
		View view;
		/**
		 * The selected and visibility state to fall back to when the location upload does not
		 * succeed.
		 */
		boolean flag;

		UpdataLbsDataThread(View view, boolean flag) {
			this.view = view;
			this.flag = flag;
		}

		@Override
		public void run() {
			// Without a known location no upload is tried, and the local result stays false, which
			// triggers the fallback below.
			BDLocation bdLocation = Global.getInstance().getBdLocation();
			// This local shadows the field, so the fallback reads the constructor value through
			// UpdataLbsDataThread.this.flag.
			boolean flag = false;
			if (bdLocation != null) {
				flag = ConnectionUtil.createLbsPoi(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getCity(), Global
						.getInstance().getUserInfo());
			}
			final boolean finalFlag = flag;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only a failed or skipped upload touches the view; on success the state set
					// in onClick is kept.
					if (!finalFlag) {
						view.setSelected(UpdataLbsDataThread.this.flag);
						Global.getInstance().setLbsVisible(UpdataLbsDataThread.this.flag);
					}
				}
			});
		}
	}

	public void allScan() {
		// Sends the same media-mounted broadcast as sdCardScan, with the external storage root as
		// its data URI.
		mActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
}
