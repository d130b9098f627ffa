/*
 * Shows one group's details and lets the user manage them: a member grid, an auto-play toggle, the
 * group name, the group head image and an exit button. onCreate reads the group id and registers
 * for group-move events, which onDestroy removes with the same id. onCreateView builds every view
 * in code, and onActivityCreated then depends on those views existing. onActivityCreated wires the
 * adapter and listeners, shows a progress dialog and starts getGroupInfo; its success path fills
 * the name, head image and member ids, then starts the GetUserInfo thread, which posts back
 * through mHandler to close the dialog and refresh the grid. Only the group host can open the name
 * editor or the photo picker, whose onResult compresses and uploads the chosen image.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;
import ZXIN.GroupMember;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.activity.BaseActivity;
import com.alnevio.activity.PublicActivity;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnGroupMoveListener;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.LogUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.alnevio.online.widget.adapter.AudioRoomAdapter;
import com.zz.sdk2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群信息Fragment
 */
public class GroupDetailsFragments extends BaseFragment implements View.OnClickListener, SelectPhotoDialog.OnPhotoSelectedCallBack, OnGroupMoveListener {

	/**
	 * Read from the arguments in onCreate and left at 0 when there are none; it keys the move
	 * callback, the adapter, the auto-play preference and every server call.
	 */
	public long grpId;

	/**
	 * Member map taken from groupInfo.grpMems; its keys become userIdlist.
	 */
	private Map<Long, GroupMember> map;
	private GridView friendGrid;
	private RelativeLayout playlayout;
	private ImageView autoPlaySwitchImage;
	private RelativeLayout groupnamelayout, audioImagelayout;
	private TextView nicktext;
	private ImageView audioheadimage;
	/**
	 * 0 means auto-play is on (onbutton image, attention group set), 1 means off; starting at 0
	 * matches the onbutton image set in onCreateView.
	 */
	private int autoPlayState = 0;
	private ImageView nickimage;
	private ImageView headArrowImage;
	private ConnectManager connectManager;
	/**
	 * Only the first entry is ever loaded.
	 */
	private String[] headImageUrls;
	private Button outbtn;
	private ProgressDialog progressDialog;
	private AudioRoomAdapter audioRoomAdapter;
	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * Filled by the GetUserInfo thread and handed to the adapter.
	 */
	private ArrayList<UserInfo> userList = new ArrayList<>();
	/**
	 * Compressed pick waiting for upload; it is nulled once shown, so only an unshown bitmap is
	 * ever recycled.
	 */
	private Bitmap carmreBitmap;
	/**
	 * Set first from the cached map, then replaced once the server query succeeds; GetUserInfo
	 * reads it from its own thread.
	 */
	private GroupInfo groupInfo;
	/**
	 * Stays 0 until the group query succeeds, so host checks made before that compare against "0"
	 * and fail for a real user.
	 */
	private long hostId;

	// 群成员的ID列表
	public List<Long> userIdlist = new ArrayList<Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connectManager = ConnectManager.getInstance();

		Bundle bundle = getArguments();
		if (bundle != null) {
			grpId = bundle.getLong(ChatsRoomFragment.GROP_ID);
			LogUtil.d("当前房间的ID为：-------->" + grpId);
		}

		// Registered with grpId after it is read; onDestroy must unregister with the same id or
		// the callback outlives the fragment.
		connectManager.registerOnGroupMoveCallBack(grpId, this);

		selectPhotoDialog = new SelectPhotoDialog(this);
		selectPhotoDialog.setCut(true);
		selectPhotoDialog.setShowDelete(false);
		// Routes the picked image path to onResult.
		selectPhotoDialog.setOnCallback(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog stays up until GetUserInfo finishes or showToast reports a failure; both of
		// them cancel it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		setTitle(StringPropertiesUtil.getString("roomdetails"));
		showTitile(true);

		// Needs friendGrid, so onCreateView must have run first.
		audioRoomAdapter = new AudioRoomAdapter(mActivity, friendGrid, grpId);

		friendGrid.setAdapter(audioRoomAdapter);
		rightBtn.setVisibility(View.GONE);

		playlayout.setOnClickListener(this);
		groupnamelayout.setOnClickListener(this);
		audioImagelayout.setOnClickListener(this);
		outbtn.setOnClickListener(this);

		// 获取群信息
		getGroupInfo(grpId);

		// The stored value is keyed by "grpId|sdkUserId", e.g. "1001|42" for group 1001 and user
		// 42. A negative value means auto-play was switched off. Setting autoPlayState to 0 and calling
		// onClick flips the toggle into the off state, so the switch image and attention group
		// match what was saved.
		long autoPlaySetting = connectManager.getLong(grpId + "|" + Global.getInstance().getSdkUser().getSdkUserId());
		if (autoPlaySetting < 0) {
			autoPlayState = 0;
			onClick(playlayout);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏处理
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && friendGrid != null) {
			friendGrid.setNumColumns(4);
		} else {
			friendGrid.setNumColumns(6);
		}
		// Rebinds the cells so they fit the new column count.
		if (audioRoomAdapter != null) {
			audioRoomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base layout holds the title bar; the content is put in a ScrollView below it.
		ViewGroup layout = super.onCreateView(inflater, container, savedInstanceState);
		int margin = DisplayUtil.dip2px(mActivity, 10);

		// 界面的ScrollView
		ScrollView sc = new ScrollView(mActivity);
		layout.addView(sc);

		// 整个Fragment的布局
		RelativeLayout roomLayout = new RelativeLayout(mActivity);
		// The ids let RelativeLayout rules chain the rows top to bottom: grid, auto-play row, name
		// row, head row, exit button, spacer.
		roomLayout.setId(222);
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sc.addView(roomLayout, layoutparams);

		// 成员列表
		friendGrid = new GridView(mActivity);
		friendGrid.setBackgroundColor(Color.LTGRAY);


		friendGrid.setId(1);
		friendGrid.setVerticalScrollBarEnabled(false);
		friendGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		friendGrid.setHorizontalSpacing(DisplayUtil.dip2px(mActivity, 5));
		friendGrid.setVerticalSpacing(DisplayUtil.dip2px(mActivity, 5));


		LayoutParams friendparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		friendparams.leftMargin = margin;
		friendparams.topMargin = margin;
		friendparams.rightMargin = margin;
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		// Treats a window that is taller than it is wide as portrait, e.g. 720x1280 gets 4 columns
		// and 1280x720 gets 6.
		if (width < height) {
			friendGrid.setNumColumns(4);
		} else {
			friendGrid.setNumColumns(6);
		}

		roomLayout.addView(friendGrid, friendparams);

		// 自动播放layout
		playlayout = new RelativeLayout(mActivity);
		playlayout.setTag(R.id.small, "自动播放");
		playlayout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		playlayout.setId(11);
		playlayout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png"));
		LayoutParams playparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		playparams.addRule(RelativeLayout.BELOW, friendGrid.getId());

		playlayout.setPadding(0, margin, 0, margin);
		playparams.leftMargin = margin;
		playparams.rightMargin = margin;
		playparams.topMargin = DisplayUtil.dip2px(mActivity, 30);
		roomLayout.addView(playlayout, playparams);

		// 自动播放文本
		TextView autoplaytext = new TextView(mActivity);
		autoplaytext.setTextColor(Color.BLACK);
		autoplaytext.setText(StringPropertiesUtil.getString("news_notifly"));
		autoplaytext.setTextSize(15);

		LayoutParams textparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textparams.addRule(RelativeLayout.CENTER_VERTICAL);
		textparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		playlayout.addView(autoplaytext, textparams);

		// 自动播放开启和关闭的图片按钮
		autoPlaySwitchImage = new ImageView(mActivity);
		autoPlaySwitchImage.setPadding(0, 0, 0, 0);
		// Starts in the on state; onActivityCreated flips it to off if that was saved.
		autoPlaySwitchImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"onbutton.png"));

		LayoutParams kgparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		kgparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		kgparams.rightMargin = DisplayUtil.dip2px(mActivity, 8);
		kgparams.addRule(RelativeLayout.CENTER_VERTICAL);
		playlayout.addView(autoPlaySwitchImage, kgparams);

		// 设置组名的layout
		groupnamelayout = new RelativeLayout(mActivity);
		groupnamelayout.setId(6);
		groupnamelayout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png"));
		groupnamelayout.setPadding(0, margin, 0, margin);
		LayoutParams groupnickparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupnickparams.addRule(RelativeLayout.BELOW, playlayout.getId());
		groupnickparams.leftMargin = margin;
		groupnickparams.rightMargin = margin;
		roomLayout.addView(groupnamelayout, groupnickparams);

		// 设置组名
		TextView nametext = new TextView(mActivity);
		nametext.setTextColor(Color.BLACK);
		nametext.setTextSize(15);
		nametext.setId(4);
		nametext.setText(StringPropertiesUtil.getString("group_name"));

		LayoutParams nametextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nametextparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nametextparams.addRule(RelativeLayout.CENTER_VERTICAL);
		nametextparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		groupnamelayout.addView(nametext, nametextparams);

		// 主播换组名的图片
		nickimage = new ImageView(mActivity);
		nickimage.setId(121);
		// INVISIBLE rather than GONE keeps its space, so nicktext, placed LEFT_OF it, keeps its
		// position; getGroupInfo shows it only to the host.
		nickimage.setVisibility(View.INVISIBLE);
		nickimage.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"item_more_default.png"));

		LayoutParams imparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imparams.rightMargin = DisplayUtil.dip2px(mActivity, 8);
		imparams.addRule(RelativeLayout.CENTER_VERTICAL);
		groupnamelayout.addView(nickimage, imparams);

		// 显示群名
		nicktext = new TextView(mActivity);
		nicktext.setTextColor(Color.BLACK);
		// Long names are cut to one line of about 8 ems and end with an ellipsis.
		nicktext.setMaxEms(8);
		nicktext.setEllipsize(TextUtils.TruncateAt.END);
		nicktext.setSingleLine(true);

		LayoutParams nickparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nickparams.addRule(RelativeLayout.LEFT_OF, nickimage.getId());
		nickparams.rightMargin = DisplayUtil.dip2px(mActivity, 8);
		nickparams.addRule(RelativeLayout.CENTER_VERTICAL);
		groupnamelayout.addView(nicktext, nickparams);

		// 设置组头像的layout
		audioImagelayout = new RelativeLayout(mActivity);
		audioImagelayout.setId(333);
		audioImagelayout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png"));
		audioImagelayout.setPadding(0, margin, 0, margin);

		LayoutParams audioImageparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		audioImageparams.addRule(RelativeLayout.BELOW, groupnamelayout.getId());
		audioImageparams.topMargin = DisplayUtil.dip2px(mActivity, 30);
		audioImageparams.leftMargin = margin;
		audioImageparams.rightMargin = margin;
		roomLayout.addView(audioImagelayout, audioImageparams);

		// 设置主播组头像的文本
		TextView settext = new TextView(mActivity);
		settext.setText(StringPropertiesUtil.getString("set_Group_head"));
		settext.setTextColor(Color.BLACK);
		settext.setTextSize(15);

		LayoutParams settextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		settextparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		settextparams.addRule(RelativeLayout.CENTER_VERTICAL);
		settextparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		audioImagelayout.addView(settext, settextparams);

		// 主播换头像的图片
		headArrowImage = new ImageView(mActivity);
		headArrowImage.setId(124);
		// Hidden like nickimage; it keeps its space for the head image that is placed LEFT_OF it.
		headArrowImage.setVisibility(View.INVISIBLE);
		headArrowImage.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"item_more_default.png"));

		LayoutParams iparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iparams.rightMargin = DisplayUtil.dip2px(mActivity, 8);
		iparams.addRule(RelativeLayout.CENTER_VERTICAL);
		audioImagelayout.addView(headArrowImage, iparams);

		// 群头像
		audioheadimage = new ImageView(mActivity);
		// Placeholder until getGroupInfo loads the first head URL.
		audioheadimage.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "group_head_loading.png"));


		LayoutParams headparams = new LayoutParams(DisplayUtil.dip2px(mActivity, 60), DisplayUtil.dip2px(mActivity, 60));
		headparams.addRule(RelativeLayout.LEFT_OF, headArrowImage.getId());
		headparams.rightMargin = DisplayUtil.dip2px(mActivity, 8);
		headparams.topMargin = margin;
		headparams.bottomMargin = margin;
		headparams.addRule(RelativeLayout.CENTER_VERTICAL);
		audioImagelayout.addView(audioheadimage, headparams);

		// 退出
		outbtn = new Button(mActivity);
		outbtn.setId(1011);
		outbtn.setText(StringPropertiesUtil.getString("delete_exit"));
		outbtn.setTextColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		outbtn.setTextSize(18);
		outbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "userinfodialog_camera.png", "userinfodialog_camera_bg_pressed.png"));

		LayoutParams outbtnparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		outbtnparams.addRule(RelativeLayout.BELOW, audioImagelayout.getId());
		outbtnparams.topMargin = DisplayUtil.dip2px(mActivity, 30);
		outbtnparams.addRule(RelativeLayout.CENTER_VERTICAL);
		outbtnparams.leftMargin = margin;
		outbtnparams.rightMargin = margin;
		roomLayout.addView(outbtn, outbtnparams);

		// 占位
		RelativeLayout zwlayout = new RelativeLayout(mActivity);
		// Blank strip, one margin high, so the exit button does not touch the bottom of the scroll
		// area.
		LayoutParams zwparams = new LayoutParams(LayoutParams.MATCH_PARENT, margin);
		zwparams.addRule(RelativeLayout.BELOW, outbtn.getId());
		roomLayout.addView(zwlayout, zwparams);

		return layout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改群组名后刷新界面
		if (resultCode == Activity.RESULT_OK) {
			nicktext.setText(connectManager.getGroupInfoMap().get(grpId).grpName);
		}

		// Forwarded on every result so the photo dialog receives its own pick or crop results.
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		if (v == playlayout) {
			// Off stores -1 and clears the attention group; on stores 0 and sets it to grpId.
			// onActivityCreated reads the stored value back, and anything below 0 means off.
			if (autoPlayState == 0) {
				autoPlaySwitchImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
						"offbutton.png"));
				autoPlayState = 1;
				connectManager.setAttentionGroupId(0);
				connectManager.saveLong(grpId + "|" + Global.getInstance().getSdkUser().getSdkUserId(), -1);
			} else if (autoPlayState != 0) {
				autoPlaySwitchImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
						"onbutton.png"));
				autoPlayState = 0;
				connectManager.setAttentionGroupId(grpId);
				connectManager.saveLong(grpId + "|" + Global.getInstance().getSdkUser().getSdkUserId(), 0);
			}
		// 如果点击事件是群组名的layout
		} else if (v == groupnamelayout) {
			// 判断点击事件是否属于房主
			System.out.println("房主的ID：--------->" + hostId);
			// Compares as strings, e.g. user "42" matches hostId 42 only after getGroupInfo has
			// set hostId.
			if (Global.getInstance().getUserInfo().getSdkUserID().equals(String.valueOf(hostId))) {
				Bundle localBundle = new Bundle();
				localBundle.putLong(ChatsRoomFragment.GROP_ID, grpId);
				Intent intent = new Intent(mActivity, PublicActivity.class);
				intent.putExtra(PublicActivity.FRAGMENT_KEY, UpdateRoomNameFragment.class.getName());
				intent.putExtra(PublicActivity.BUNDLE_KEY, localBundle);
				// UpdateRoomNameFragment runs inside PublicActivity; its RESULT_OK brings control
				// back to onActivityResult, which refreshes the name.
				startActivityForResult(intent, 17);
				ClickStatisticsUtil.onChatEvent(mActivity, getTitle(), "Update Room Name");
			}
		} else if (v == audioImagelayout) {
			// 判断点击事件是否属于房主
			if (Global.getInstance().getUserInfo().getSdkUserID().equals(String.valueOf(hostId))) {
				// A picked image comes back through onResult.
				selectPhotoDialog.show();
				ClickStatisticsUtil.onChatEvent(mActivity, getTitle(), "Update Room Head");
			}

		} else if (v == outbtn) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(StringPropertiesUtil.getString("tip"));
			builder.setMessage(StringPropertiesUtil.getString("outroom"));
			// The exit runs from the negative button, which carries the confirm label; the
			// positive button, labelled cancel, only closes the dialog.
			builder.setNegativeButton(StringPropertiesUtil.getString("confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {


					ClickStatisticsUtil.onChatEvent(mActivity, getTitle(), "Exit Room");

					progressDialog.show();
					// Both callbacks post to mHandler before touching the dialog or the activity.
					connectManager.exitGroup(grpId, new CallBack() {
						@Override
						public void onSuccessed() {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (connectManager != null && String.valueOf(grpId) != null
											&& Global.getInstance().getSdkUser() != null) {
										// Sends an exit notice for this group with the current
										// user id, parsed from its string form.
										connectManager.userExitGroupNotify(grpId, Long.parseLong(Global
												.getInstance().getSdkUser().getSdkUserId()));
									}
									if (progressDialog.isShowing()) {
										progressDialog.cancel();
									}

									// Closes this screen, then closes the activities tied to
									// ChatsRoomFragment.
									mActivity.finish();
									BaseActivity.exitAllActivity(ChatsRoomFragment.class);
								}
							});
						}

						@Override
						public void onFailed(final String message) {
							// No toast is posted once the activity is finishing.
							if (!mActivity.isFinishing()) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (progressDialog.isShowing()) {
											progressDialog.cancel();
										}
										Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

									}
								});
							}
						}
					});

				}
			});
			builder.setPositiveButton(StringPropertiesUtil.getString("cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 获取群信息
	 */
	public void getGroupInfo(final long roomId) {
		// Gives the adapter and other readers cached data while the refresh is in flight.
		groupInfo = connectManager.getGroupInfoMap().get(roomId);

		connectManager.selectGroupInfoById(roomId, new CallBack() {

			@Override
			public void onSuccessed() {

				if (!mActivity.isFinishing()) {
					groupInfo = connectManager.getGroupInfoMap().get(roomId);

					hostId = groupInfo.grpHostId;
					String sdkUserId = Global.getInstance().getSdkUser().getSdkUserId();
					// The host sees the edit arrows; other users get the name and head rows made
					// unclickable so onClick never reaches them.
					if (String.valueOf(hostId).equals(sdkUserId)) {
						// 判断该登陆用户是否是该组的群主
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								headArrowImage.setVisibility(View.VISIBLE);
								nickimage.setVisibility(View.VISIBLE);
							}
						});

					} else {
						groupnamelayout.setClickable(false);
						audioImagelayout.setClickable(false);
					}

					// 获取群头像图片地址
					headImageUrls = groupInfo.grpHeadImageUrls;
					// With no URLs the loading placeholder stays; only the first URL is used.
					if (headImageUrls.length != 0) {
						String url = headImageUrls[0];
						// 加载群组头像
						imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {

									@Override
									public void imageLoading() {
										// Shows the placeholder while the download runs.
										audioheadimage.setImageBitmap(
												imageCacheUtil.loadResBitmap(mActivity, "group_head_loading.png"));
									}

									@Override
									public void imageLoaded(Bitmap bitmap) {
										// A null result keeps whatever image is already shown.
										if (bitmap != null) {
											audioheadimage.setImageBitmap(bitmap);
										}
									}
								});
					}

					// 设置群名称
					nicktext.setText(groupInfo.grpName);

					// 获取群成员
					map = groupInfo.grpMems;
					Set<Long> userIdSet = map.keySet();
					Iterator<Long> userIdIterator = userIdSet.iterator();
					// Cleared first so a repeated query does not add duplicate ids; ids follow the
					// map's iteration order.
					userIdlist.clear();
					while (userIdIterator.hasNext()) {
						Long uId = userIdIterator.next();
						userIdlist.add(uId);
					}

					// Sizes the grid from the member count before the user details arrive.
					audioRoomAdapter.setGridViewHeight(userIdlist.size());
					LogUtil.d("群聊里面的成员：---------->" + userIdlist);
					// The user lookup runs on its own thread; results return through mHandler.
					new GetUserInfo(userIdlist).start();
				}
			}

			@Override
			public void onFailed(String message) {
				showToast(message);
			}
		});

	}

	// 图片选择成功后
	@Override
	public void onResult(String path) {
		// A blank path or a missing file both count as a failed pick.
		if (StringUtil.isBlank(path) || !new File(path).exists()) {
			showToast(StringPropertiesUtil.getString("get_pic_failed"));
		} else {
			// A previous upload bitmap that is not shown in the head image is recycled before it
			// is replaced, so repeated picks do not keep old bitmaps alive.
			if (carmreBitmap != null && !carmreBitmap.isRecycled()) {
				carmreBitmap.recycle();
			}
			carmreBitmap = ImageUtil.compressImageByPath(path, 83,
					83,
					3);
			if (carmreBitmap == null) {
				showToast(StringPropertiesUtil.getString("get_pic_failed"));
			} else {
				progressDialog.show();
				// The dialog opened here is closed by showToast on success and on failure.
				connectManager.groupUpdateHead(grpId, carmreBitmap, new CallBack() {

					@Override
					public void onSuccessed() {

						// The uploaded bitmap becomes the head image, and clearing the field stops
						// the next pick from recycling it.
						audioheadimage.setImageBitmap(carmreBitmap);
						carmreBitmap = null;
						showToast(StringPropertiesUtil.getString("update_head_success"));
					}

					@Override
					public void onFailed(String message) {
						showToast(message);
					}
				});
			}

		}
	}

	// 删除图片的回调，此处不处理
	@Override
	public void onDelete() {
	}

	@Override
	public void onGroupMove() {
		mActivity.finish();
	}

	/**
	 * Worker thread that looks up member details by id and hands them to the adapter; it never
	 * touches views directly and posts its UI work through mHandler.
	 */
	class GetUserInfo extends Thread {

		List<Long> list;


		public GetUserInfo(List<Long> list) {
			this.list = list;

		}

		@Override
		public void run() {
			RequestResult<ArrayList<UserInfo>> result = ConnectionUtil.getInfoById(list);
			// A request code of 1 is success; any other value shows the failure toast.
			if (result.getRequestCode() == 1) {
				userList.clear();
				// The list is replaced as a whole, so a repeated lookup does not append
				// duplicates.
				userList.addAll(0, result.getResultObject());
				// Called on the worker thread; only notifyDataSetChanged is posted to the handler.
				audioRoomAdapter.setInList(userList, groupInfo);

				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.cancel();
							audioRoomAdapter.notifyDataSetChanged();
						}
					});
				}
			} else {
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.cancel();
							Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate, using the same grpId.
		connectManager.unRegisterOnGroupMoveCallBack(grpId, this);
	}

	/**
	 * Shared failure and success path: shows the toast on the UI thread and closes any open
	 * progress dialog, and does nothing once the activity is finishing.
	 */
	private void showToast(final String tip) {
		if (!mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}

				}
			});
		}
	}
}
