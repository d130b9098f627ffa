/*
 * Builds a drop-down menu popup in code, with rows for the user's profile, recharge, a
 * nearby-people visibility toggle, cache clearing, help and feedback. The constructor fills the
 * icon arrays, builds the rows through initView, then hides the recharge row when no pay callback
 * is registered. One onClick handles every row and dismisses the popup afterwards. Cache clearing
 * and the nearby toggle each run on a worker thread that posts its UI changes back through the
 * activity. The nearby row's ImageView is kept in iconNear so the toggle and its rollback can
 * change its icon later.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alnevio.SocialManager;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.EditUserInfoFragment;
import com.alnevio.online.fragment.FeedBackFragment;
import com.alnevio.online.fragment.UsingHelpFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.FileUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

@SuppressWarnings("deprecation")
public class MorePopupWindowView extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;

	private RelativeLayout relaPersonal;

	private View relaPersonalView;

	private RelativeLayout relaRecharge;

	private RelativeLayout relaCache;

	private RelativeLayout relaNearby;

	private RelativeLayout relaHelp;

	private RelativeLayout relaSuggestion;

	private ProgressDialog mProgressDialog;

	private ImageCacheUtil imageCacheUtil;

	private UpdataLbsDataThread updataLbsDataThread;

	private ImageView iconNear;

	private Global global;

	private CallBack payCallBack;

	/**
	 * Shared between rows by createItemView: lp is reassigned on every call, and iconparams is
	 * reassigned for every row except the nearby row, which reuses the params left by the previous
	 * call.
	 */
	private RelativeLayout.LayoutParams iconparams, lp;

	private String imghead;

	/**
	 * Indexed by row: 0 personal, 1 recharge, 2 nearby, 3 cache, 4 help, 5 suggestion; an empty
	 * pressed name is still passed to getStateListDrawable.
	 */
	private String[] icons, iconsPressed;

	public MorePopupWindowView(Activity context) {
		super(context);
		mActivity = context;
		global = Global.getInstance();
		String imgUrl = Global.getInstance().getUserInfo().getHeadUrl();
		// A head URL is used only when it has a file extension, so a null URL or one with no
		// extension falls back to the bundled head_loading.png.
		if (imgUrl != null
				&& !FileUtil.getFileExtension(imgUrl).equals("")) {
			imghead = imgUrl;
		} else {
			imghead = "head_loading.png";
		}
		// Both arrays must be filled before initView runs, because initView reads them.
		icons = new String[] { imghead, "morepopup_recharge.png",
				"morepopup_nearby_close.png", "morepopup_cache.png",
				"morepopup_help.png", "morepopup_suggestion.png", };
		iconsPressed = new String[] { imghead, "",
				"morepopup_nearby_open.png", "", "", "", };
		imageCacheUtil = ImageCacheUtil.getInstance();
		initView();

		// Runs after initView so the rows exist; without a pay callback the recharge row and the
		// divider that follows the profile row are both hidden.
		payCallBack = Global.getInstance().getPayCallBack();
		if (payCallBack == null) {
			relaRecharge.setVisibility(View.GONE);
			relaPersonalView.setVisibility(View.GONE);
		}

		// Replaces the closed-state icon that createItemView set, so the row matches the stored
		// visibility flag.
		if (global.isLbsVisible()) {
			iconNear.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					context, "morepopup_nearby_open.png"));
		} else {
			iconNear.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					context, "morepopup_nearby_close.png"));
		}

		// Not cancelable, so the dialog stays up until ClearCacheThread dismisses it on the UI
		// thread.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(StringPropertiesUtil
				.getString("more_running_tip"));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		LinearLayout baseLinearLayout = new LinearLayout(mActivity);
		baseLinearLayout.setOrientation(LinearLayout.VERTICAL);// 将控件垂直显示
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		String userName = Global.getInstance().getUserInfo().getNickName()
				.toString();
		// Row type 1 gives a fixed 30dp avatar, which is loaded from the head URL.
		relaPersonal = createItemView(userName, icons[0], iconsPressed[0], 1);
		relaPersonal.setFocusable(false);
		baseLinearLayout.addView(relaPersonal, lp);

		// Kept in a field so the constructor can hide this divider together with the recharge row.
		relaPersonalView = creatLinearView(baseLinearLayout);

		relaRecharge = createItemView(
				StringPropertiesUtil.getString("recharge"), icons[1],
				iconsPressed[1], 2);
		baseLinearLayout.addView(relaRecharge, lp);

		creatLinearView(baseLinearLayout);
		// Must come after another row has been created, because row type 3 reuses the iconparams
		// built by that earlier call.
		relaNearby = createItemView(StringPropertiesUtil.getString("nearby_people"),
				icons[2], iconsPressed[2], 3);
		relaNearby.requestFocus();
		baseLinearLayout.addView(relaNearby, lp);

		creatLinearView(baseLinearLayout);

		relaCache = createItemView(
				StringPropertiesUtil.getString("clean_cache"), icons[3],
				iconsPressed[3], 2);
		relaCache.requestFocus();
		baseLinearLayout.addView(relaCache, lp);

		creatLinearView(baseLinearLayout);
		relaHelp = createItemView(StringPropertiesUtil.getString("usinghelp"),
				icons[4], iconsPressed[4], 2);
		baseLinearLayout.addView(relaHelp, lp);

		creatLinearView(baseLinearLayout);
		relaSuggestion = createItemView(
				StringPropertiesUtil.getString("suggestion_back"), icons[5],
				iconsPressed[5], 2);
		baseLinearLayout.addView(relaSuggestion, lp);

		this.setContentView(baseLinearLayout);
		// Fixed 150dp width; the height follows the rows.
		this.setWidth(DisplayUtil.dip2px(mActivity, 150));
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		this.update();

		relaSuggestion.setOnClickListener(this);
		relaHelp.setOnClickListener(this);
		relaRecharge.setOnClickListener(this);
		relaNearby.setOnClickListener(this);
		relaPersonal.setOnClickListener(this);
		relaCache.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == relaPersonal) {
			SocialManager.startPublicActivity(mActivity,
					EditUserInfoFragment.class, null);
		} else if (v == relaRecharge) {
			// This row is GONE when payCallBack is null, so a click here only arrives when the
			// callback is set.
			payCallBack.onCall();
		} else if (v == relaCache) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(StringPropertiesUtil.getString("tip"));
			builder.setMessage(StringPropertiesUtil
					.getString("clearcache_warn_tip"));
			// The cancel label sits on the positive button and does nothing. The confirm label
			// sits on the negative button, which shows the progress dialog and starts the clear.
			builder.setPositiveButton(
					StringPropertiesUtil.getString("cancel"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}

					});
			builder.setNegativeButton(
					StringPropertiesUtil.getString("confirm"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgressDialog.show();
							new ClearCacheThread(mActivity).start();
						}

					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		} else if (v == relaNearby) {
			// A click while an earlier location update is still running changes nothing, but the
			// popup is still dismissed below.
			if (updataLbsDataThread == null || !updataLbsDataThread.isAlive()) {
				boolean flag = global.isLbsVisible();
				// The flag and icon flip at once; UpdataLbsDataThread restores both if the server
				// call fails.
				flag = (flag == true) ? false : true;
				global.setLbsVisible(flag);
				if (flag) {
					iconNear.setBackgroundDrawable(imageCacheUtil
							.loadResDrawable(mActivity,
									"morepopup_nearby_open.png"));
				} else {
					iconNear.setBackgroundDrawable(imageCacheUtil
							.loadResDrawable(mActivity,
									"morepopup_nearby_close.png"));
				}
				updataLbsDataThread = new UpdataLbsDataThread(iconNear, flag);
				updataLbsDataThread.start();
			}
		} else if (v == relaHelp) {
			SocialManager.startPublicActivity(mActivity,
					UsingHelpFragment.class, null);
		} else if (v == relaSuggestion) {
			SocialManager.startPublicActivity(mActivity,
					FeedBackFragment.class, null);
		}
		// Every click closes the popup; the cache confirmation continues in its own AlertDialog.
		dismiss();
	}

	/**
	 * Worker that wipes cached files, stored messages and in-memory unread state, then finishes
	 * the feedback on the UI thread.
	 */
	class ClearCacheThread extends Thread {
		private Context mContext;

		public ClearCacheThread(Context context) {
			mContext = context;
		}

		/**
		 * Asks the system to rescan external storage; a SecurityException is swallowed so the
		 * cleanup still completes.
		 */
		public void sdCardScan() {
			try {
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (SecurityException e) {
				// Newer platforms do not allow apps to send this broadcast.
			}
		}

		@Override
		public void run() {
			// Order: cache files, then the message database, then the connection's counters and
			// maps, then the global clear-data listeners.
			FileUtil.deleteFile(PublicConstant.CACHE_PATH);
			final MessageSqLiteHelper messageSqLiteHelper = new MessageSqLiteHelper(
					mActivity);
			messageSqLiteHelper.clearData();
			messageSqLiteHelper.close();

			final ConnectManager connectManager = ConnectManager.getInstance();
			if (connectManager != null) {
				connectManager.setNewStateMsgCount(0, 0);
				connectManager.setSystemMsgCount(0, 0);

				connectManager.getChatMsgHashMap().clear();
				connectManager.getChatMsgNumHashMap().clear();

				connectManager.getChatGroupMsgHashMap().clear();
				connectManager.getChatGroupMsgNumHashMap().clear();

				// Subtracting the current unread totals brings both counters to zero through the
				// manager's own methods.
				connectManager.subtractUnReadNum(connectManager.getUnRead());
				connectManager.subtractUnReadGroupNum(connectManager
						.getUnReadGroup());

			}

			if (global != null) {
				global.notifyOnClearData();
			}

			// Steps that touch views or show UI run back on the main thread: the rescan, the
			// friend message refresh, closing the progress dialog and the toast.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					sdCardScan();
					if (connectManager != null) {
						connectManager.updateFriendMessage();
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(mActivity,
							StringPropertiesUtil.getString("cleanup_complete"),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds one row with an icon (id 24) and a single-line label (id 23) laid out to its right.
	 * Row type 3 stores its icon in iconNear, type 1 loads the avatar, and any other value uses a
	 * pressed-state icon. Click listeners are attached by the caller.
	 */
	private RelativeLayout createItemView(String text, String icon,
			String iconpress, int rowType) {
		RelativeLayout rela = new RelativeLayout(mActivity);

		rela.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(mActivity, "popupwindow_bg.9.png",
						"home_title_btn_pressed.png"));
		rela.setPadding(0, DisplayUtil.dip2px(mActivity, 7), 0, DisplayUtil
				.dip2px(mActivity, 7));
		if (rowType == 3) {
			iconNear = new ImageView(mActivity);
			iconNear.setId(24);
			iconNear.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					mActivity, icon));

			iconparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconparams.leftMargin = DisplayUtil.dip2px(mActivity, 12);
			rela.addView(iconNear, iconparams);
		} else {
			ImageView imageview = new ImageView(mActivity);
			// The label's RIGHT_OF 24 rule refers to this id, which only has to be unique within
			// the row.
			imageview.setId(24);
			imageview.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
					mActivity, icon, iconpress));

			if (rowType == 1) {
				iconparams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 30), DisplayUtil.dip2px(mActivity, 30));
				setImageBitmap(imageview, icon, "head_loading.png");
			} else {
				iconparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			iconparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 父布局的左边
			iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconparams.leftMargin = DisplayUtil.dip2px(mActivity, 12);
			rela.addView(imageview, iconparams);
		}

		TextView tx = new TextView(mActivity);
		tx.setId(23);
		tx.setEllipsize(TextUtils.TruncateAt.END);
		tx.setSingleLine(true);
		tx.setGravity(Gravity.CENTER_VERTICAL);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// All three states map to white, so the label stays white whether pressed, selected or
		// just enabled.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },// 单选状态
				new int[] { android.R.attr.state_enabled }// 有效
		}, new int[] { Color.WHITE, Color.WHITE, Color.WHITE });
		tx.setTextColor(colorStateList);
		tx.setText(text);
		tx.setLines(1);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, 24);
		lp.leftMargin = DisplayUtil.dip2px(mActivity, 8);
		rela.addView(tx, lp);

		// 分割线视图已创建，但未加入布局
		TextView lineartx = new TextView(mActivity);
		lineartx.setId(29);
		lineartx.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "popupwindow_linear.png"));
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, tx.getId());

		return rela;
	}

	/**
	 * Appends a 1-pixel-high divider to the list and returns it so the caller can hide it.
	 */
	private View creatLinearView(LinearLayout mainLinearLayout) {
		View view = new View(mActivity);
		view.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"popupwindow_linear.png"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mainLinearLayout.addView(view, lp);
		return view;
	}

	/**
	 * Sends the current location to the server after a nearby toggle and undoes the toggle if the
	 * call does not succeed.
	 */
	class UpdataLbsDataThread extends Thread {
		View view;
		boolean lbsVisible;

		UpdataLbsDataThread(View view, boolean lbsVisible) {
			super();
			this.view = view;
			this.lbsVisible = lbsVisible;
		}

		@Override
		public void run() {
			boolean result = false;
			BDLocation bdLocation = Global.getInstance().getBdLocation();
			// With no location available, result stays false and the toggle is rolled back.
			if (bdLocation != null) {
				result = ConnectionUtil.createLbsPoi(
						bdLocation.getLongitude(), bdLocation.getLatitude(),
						Global.getInstance().getCity(), Global.getInstance()
								.getUserInfo());
			}
			final boolean finalResult = result;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// lbsVisible is the value the click set, so a failure stores the opposite. For
					// example, a click that turned visibility on (true) followed by a failed call
					// leaves the flag false and shows the closed icon.
					if (!finalResult) {
						global.setLbsVisible(!lbsVisible);
						if (!lbsVisible) {
							iconNear.setBackgroundDrawable(imageCacheUtil
									.loadResDrawable(mActivity,
											"morepopup_nearby_open.png"));
						} else {
							iconNear.setBackgroundDrawable(imageCacheUtil
									.loadResDrawable(mActivity,
											"morepopup_nearby_close.png"));
						}

					}
				}
			});
		}
	}

	/**
	 * Shows the default bundled bitmap while loading, then the downloaded one; a null result
	 * leaves the default in place.
	 */
	private void setImageBitmap(final ImageView imageView,
			String backgroukdrawable, final String defaultpath) {

		imageCacheUtil.loadBitmapFormUrl(backgroukdrawable,
				new ImageCacheUtil.ImageCallback() {

					@Override
					public void imageLoading() {
						imageView.setImageBitmap(imageCacheUtil
								.loadResBitmap(mActivity, defaultpath));
					}

					@Override
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});

	}

}
