/*
 * Shows another user's profile in a screen built entirely in code, and lets the viewer send a
 * message or add or remove that user as a friend. onCreate reads the target user id and the
 * relationship source from the arguments. onCreateView builds the avatar header, the name, the
 * detail rows and a bottom bar with two buttons, and onActivityCreated then starts
 * GetUserInfoThread. That thread fetches the profile through ConnectionUtil, stores it in the
 * shared result and userInfo fields, and applies every view change through runnables posted to
 * mHandler. FollowFriendThread and CanceFollowFriendThread each swap the add button's label and
 * listener to the opposite action on success, so the button toggles between follow and unfollow.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageCacheUtil.ImageCallback;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.zz.sdk2.R;

/**
 * @desc 好友资料展示和添加好友详情fragment
 * 相关参数：
 * FriendFragment.USERID——好友id
 * UserInfoFragment.KEY_SOURCE——好友关系
*/
public class UserInfoFragment extends BaseFragment implements OnClickListener {

	private ImageView userheadimage;
	private RelativeLayout mlayout;
	private TextView usernametext;
	LinearLayout salayout;
	private LinearLayout linearName;
	private TextView addButton;
	private TextView txtSend;
	private TextView agetx;
	private TextView sextx;
	TextView qmtextView;
	private TextView citytx;
	/**
	 * Built in onCreate and shown by GetUserInfoThread's constructor. It is dismissed when the
	 * profile request returns code 0 or 1, and the user cannot cancel it.
	 */
	private ProgressDialog progressDialog;
	private GetUserInfoThread getUserInfoThread;
	/**
	 * Latest profile response, written by GetUserInfoThread off the main thread. Request code 0
	 * means failure and 1 means success.
	 */
	RequestResult<UserInfo> result;
	/**
	 * The profile being shown. It is null until GetUserInfoThread succeeds, and the send button
	 * passes it to the chat screen.
	 */
	UserInfo userInfo;
	private FrameLayout headLayout;
	/**
	 * Id of the profile owner, taken from the FriendFragment.USERID argument. It stays null when
	 * no arguments were given.
	 */
	private String userId;
	private RelativeLayout relaRoot;
	/**
	 * Holds both buttons. It is hidden while loading and made visible only in the success branch
	 * of GetUserInfoThread.
	 */
	private RelativeLayout relaBottom;
	
	/**
	 * Time in milliseconds of the last follow or unfollow tap, read and written by
	 * isFastDoubleClick. 0 means no tap has happened yet.
	 */
	private long lastTime = 0; // 添加删除好友按钮

	/**
	 * Argument key for an int FriendSource value. When the key is absent, OTHER's value is used.
	 */
	public static final String KEY_SOURCE = "source";
	/**
	 * The relationship the profile was opened from. It is prefixed to the click-statistics label
	 * for follow and unfollow taps.
	 */
	private FriendSource friendSource = FriendSource.OTHER;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The dialog needs mActivity, so it is built here, before GetUserInfoThread's constructor
		// posts show() on it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Without arguments, userId stays null and friendSource stays OTHER.
		Bundle bundle = getArguments();
		if(bundle != null){
			userId = bundle.getString(FriendFragment.USERID);
			friendSource = FriendSource.getFriendSource(bundle.getInt(KEY_SOURCE, FriendSource.OTHER.getValue()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle(StringPropertiesUtil.getString("userinfo"));

		// These views already exist because onCreateView runs before onActivityCreated. The
		// listener set on addButton here does nothing for it beyond the tag check;
		// GetUserInfoThread replaces it once it knows whether the user is a friend.
		txtSend.setOnClickListener(this);
		addButton.setOnClickListener(this);

		// The constructor posts the dialog show and the bottom-bar hide before start(). Those
		// runnables are therefore queued ahead of anything the thread posts later.
		getUserInfoThread = new GetUserInfoThread(userId);
		getUserInfoThread.start();
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view is kept as the returned root, and this screen's content is appended to it
		// at the end.
		ViewGroup layoutRoot = super.onCreateView(inflater, container, savedInstanceState);
		relaRoot = new RelativeLayout(mActivity);

		relaBottom = new RelativeLayout(mActivity);
		// RelativeLayout rules refer to views by id, so relaBottom needs an id for the scroll
		// view's ABOVE rule below.
		relaBottom.setId(73);
		LayoutParams relaBottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relaBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relaBottomParams.setMargins(0, 0, 0, DisplayUtil.dip2px(mActivity, 20));
		relaRoot.addView(relaBottom, relaBottomParams);

		// Left button. Its label and click listener are set later by the worker threads, depending
		// on the friendship state.
		addButton = new Button(mActivity);
		addButton.setId(33);
		addButton.setGravity(Gravity.CENTER);
		addButton.setTextColor(Color.WHITE);
		addButton.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(mActivity, "userinfo_addfrind_bg.png", "userinfo_addfrind_bg_pressed.png"));
		addButton.setPadding(DisplayUtil.dip2px(mActivity, 35), DisplayUtil.dip2px(mActivity, 14), DisplayUtil.dip2px(mActivity, 35), DisplayUtil.dip2px(mActivity, 14));
		addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.setMargins(DisplayUtil.dip2px(mActivity, 20), 0, DisplayUtil.dip2px(mActivity, 5), 0);
		relaBottom.addView(addButton, iconParams);

		txtSend = new Button(mActivity);
		/**
		 * txtSend——44
		 */
		txtSend.setId(44);
		txtSend.setGravity(Gravity.CENTER);
		txtSend.setTextColor(Color.WHITE);
		txtSend.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(mActivity, "userinfodialog_send.png", "userinfodialog_send_pressed.png"));
		txtSend.setPadding(DisplayUtil.dip2px(mActivity, 35), DisplayUtil.dip2px(mActivity, 14), DisplayUtil.dip2px(mActivity, 35), DisplayUtil.dip2px(mActivity, 14));
		txtSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		String str = StringPropertiesUtil.getString("send_message");
		txtSend.setText(str);
		// onClick sends the tag stored under R.id.small to ClickStatisticsUtil. Views without this
		// tag are not counted.
		txtSend.setTag(R.id.small, str);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(DisplayUtil.dip2px(mActivity, 5), 0, DisplayUtil.dip2px(mActivity, 20), 0);
		relaBottom.addView(txtSend, buttonParams);

		ScrollView scrollView = new ScrollView(mActivity);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);

		mlayout = new RelativeLayout(mActivity);
		mlayout.setId(11);

		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mlayout.setLayoutParams(mparams);
		scrollView.addView(mlayout);
		headLayout = new FrameLayout(mActivity);
		headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "head_cover.9.png"));
		// Id 2 lets usernametext be placed BELOW the header.
		headLayout.setId(2);
		ImageView coverImage = new ImageView(mActivity);
		coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "head_top.9.png"));
		userheadimage = new ImageView(mActivity);
		FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		headLayout.addView(userheadimage, headImageLp);
		// Added after the avatar, so the FrameLayout draws the cover drawable on top of it as a
		// frame.
		headLayout.addView(coverImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The avatar area is a fixed 100dp square, converted to pixels for the screen density.
		int hnum = DisplayUtil.dip2px(mActivity, 100);
		RelativeLayout.LayoutParams headparams = new RelativeLayout.LayoutParams(hnum, hnum);
		headparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int m = DisplayUtil.dip2px(mActivity, 5);
		headparams.setMargins(m, DisplayUtil.dip2px(mActivity, 20), m, m);
		headLayout.setLayoutParams(headparams);
		mlayout.addView(headLayout);
		usernametext = new TextView(mActivity);
		usernametext.setTextColor(Color.BLACK);
		usernametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Id 600 lets linearName be placed BELOW the name.
		usernametext.setId(600);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, headLayout.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mlayout.addView(usernametext, params);

		linearName = new LinearLayout(mActivity);
		linearName.setOrientation(LinearLayout.VERTICAL);
		linearName.setId(22);

		// This single params object is passed for all four rows, so changing it changes every
		// row's margins.
		RelativeLayout.LayoutParams linear = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linear.setMargins(DisplayUtil.dip2px(mActivity, 15), DisplayUtil.dip2px(mActivity, 5), DisplayUtil.dip2px(mActivity, 15), 0);

		qmtextView = new TextView(mActivity);
		// The signature uses the title variant, so its text sits right next to the label instead
		// of aligned to the right edge.
		RelativeLayout relaQmt = createTitleItemView(StringPropertiesUtil.getString("signature"), qmtextView);
		linearName.addView(relaQmt, linear);

		sextx = new TextView(mActivity);
		RelativeLayout relaSex = createItemView(StringPropertiesUtil.getString("sex"), sextx);
		linearName.addView(relaSex, linear);

		agetx = new TextView(mActivity);
		RelativeLayout relaAge = createItemView(StringPropertiesUtil.getString("age"), agetx);
		linearName.addView(relaAge, linear);

		citytx = new TextView(mActivity);

		RelativeLayout relaCity = createItemView(StringPropertiesUtil.getString("area"), citytx);

		relaCity.setPadding(0, DisplayUtil.dip2px(mActivity, 13), 0, DisplayUtil.dip2px(mActivity, 13));
		linearName.addView(relaCity, linear);

		RelativeLayout.LayoutParams linearNameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearNameParams.addRule(RelativeLayout.BELOW, usernametext.getId());
		linearNameParams.setMargins(DisplayUtil.dip2px(mActivity, 10), DisplayUtil.dip2px(mActivity, 18), DisplayUtil.dip2px(mActivity, 10), 0);
		mlayout.addView(linearName, linearNameParams);

		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The scroll view fills only the space above the bottom bar, so the content never runs
		// under the buttons. This rule needs relaBottom's id, which was set earlier.
		scrollViewParams.addRule(RelativeLayout.ABOVE, relaBottom.getId());
		relaRoot.addView(scrollView, scrollViewParams);
		
		layoutRoot.addView(relaRoot);
		return layoutRoot;

	}
	@Override
	public void onClick(View v) {
		// The chat screen receives both the id and the loaded UserInfo, with clearTop passed along
		// to startPublicActivity.
		if (v == txtSend) {
			Bundle data = new Bundle();
			data.putString("userinfo_id", userId);// id
			data.putSerializable("userinfo", userInfo);
			data.putBoolean("clearTop", true);
			SocialManager.startPublicActivity(mActivity, ChatDetailsFragment.class, data);
		}
		
		// Runs for every click routed to this listener. Only views carrying the R.id.small tag,
		// such as txtSend, are recorded.
		Object ob = v.getTag(R.id.small);
		if(ob != null)
			ClickStatisticsUtil.onEvent(mActivity, getTitle(), ob.toString());
	}

	/**
	 * Builds one label/value row, with the label on the left and tx aligned to the right edge, and
	 * returns it for the caller to add. Ids 12 and 97 repeat in every row; the rules only resolve
	 * them among siblings inside one row.
	 */
	private RelativeLayout createItemView(String text, TextView tx) {

		RelativeLayout rela = new RelativeLayout(mActivity);

		rela.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "uerinfo_edit_linear.9.png", ""));

		// The same 13dp top and bottom padding gives every row an equal height.
		rela.setPadding(0, DisplayUtil.dip2px(mActivity, 13), 0, DisplayUtil.dip2px(mActivity, 13));

		TextView title = new TextView(mActivity);
		/**
		 * title—12
		 */
		title.setId(12);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setLines(1);
		title.setText(text);

		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(DisplayUtil.dip2px(mActivity, 5), 0, 0, 0);
		rela.addView(title, titleParams);

		// tx is the caller's field, so the later setText calls from GetUserInfoThread write into
		// this row.
		tx.setId(97);
		tx.setTextColor(Color.GRAY);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		LayoutParams txParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txParams.setMargins(DisplayUtil.dip2px(mActivity, 5), 0, DisplayUtil.dip2px(mActivity, 20), 0);
		rela.addView(tx, txParams);

		ImageView iconImage = new ImageView(mActivity);
		/**
		 * icoImage—95
		 */
		iconImage.setId(95);
		iconImage.setId(android.R.id.icon1);
		iconImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "item_more_default.png"));
		RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconparams.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 8), 0);
		return rela;
	}
	
	/**
	 * Works like createItemView, except the value sits RIGHT_OF the title with a 3dp top offset
	 * instead of aligned to the right edge.
	 */
	private RelativeLayout createTitleItemView(String text, TextView tx) {
		RelativeLayout rela = new RelativeLayout(mActivity);
		rela.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "uerinfo_edit_linear.9.png", ""));
		rela.setPadding(0, DisplayUtil.dip2px(mActivity, 13), 0, DisplayUtil.dip2px(mActivity, 13));
		
		TextView title = new TextView(mActivity);
		/**
		 * title—12
		 */
		title.setId(12);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setLines(1);
		title.setText(text);

		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(DisplayUtil.dip2px(mActivity, 5), 0, 0, 0);
		rela.addView(title, titleParams);

		tx.setId(97);
		tx.setTextColor(Color.GRAY);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LayoutParams txParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF resolves through the title's id, set to 12 above.
		txParams.addRule(RelativeLayout.RIGHT_OF,title.getId());
		txParams.setMargins(DisplayUtil.dip2px(mActivity, 5), DisplayUtil.dip2px(mActivity, 3), DisplayUtil.dip2px(mActivity, 20), 0);
		rela.addView(tx, txParams);

		ImageView iconImage = new ImageView(mActivity);
		/**
		 * icoImage—95
		 */
		iconImage.setId(95);
		iconImage.setId(android.R.id.icon1);
		iconImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "item_more_default.png"));
		RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconparams.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 8), 0);
		return rela;
	}

	/**
	 * Loads one user's profile and applies it to the views. onActivityCreated creates and starts
	 * one of these each time it runs.
	 */
	class GetUserInfoThread extends Thread {

		private String UserId;

		public GetUserInfoThread(final String UserId) {
			this.UserId = UserId;
			// Posted rather than run directly, so show() and the hide go through mHandler and stay
			// queued ahead of anything run() posts later.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					progressDialog.show();
					relaBottom.setVisibility(View.GONE);
				}
			});

		}

		@Override
		public void run() {
			// Runs off the main thread and reads the outer userId, which holds the same value as
			// UserId.
			result = ConnectionUtil.getUserInfoDetail(userId);
			switch (result.getRequestCode()) {
			// On failure, the default avatar is shown and the name and both buttons are hidden.
			// The bottom bar stays hidden from the constructor's post.
			case 0:
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mActivity, "获取用户详情失败！", Toast.LENGTH_SHORT).show();
						userheadimage.setImageBitmap(imageCacheUtil.loadResBitmap(mActivity, "userinfo_default_head.png"));
						usernametext.setVisibility(View.GONE);
						addButton.setVisibility(View.GONE);
						txtSend.setVisibility(View.GONE);

					}
				});

				break;
			case 1:
				// The isFinishing checks skip posting to a closing activity, but userInfo is still
				// assigned below.
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							relaBottom.setVisibility(View.VISIBLE);
						}

					});
				}

				// Every runnable that reads userInfo is posted after this assignment.
				userInfo = result.getResultObject();
				Global global = Global.getInstance();
				String sdkuserId = global.getSdkUser().getSdkUserId();
				// On one's own profile, both buttons become INVISIBLE rather than GONE, so they
				// keep their space inside the visible bar.
				if (userInfo.getSdkUserID().equals(sdkuserId)&&!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							txtSend.setVisibility(View.INVISIBLE);
							addButton.setVisibility(View.INVISIBLE);
						}
					});

				}
				// The button's action follows the current relationship: a friend gets the delete
				// action and anyone else gets the add action. Each later success swaps it again.
				if (userInfo.isFriend()) {
					if (!mActivity.isFinishing()) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								addButton.setText(StringPropertiesUtil.getString("delete_friend"));
								addButton.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// isFastDoubleClick both checks and records the tap, so it
										// is called exactly once per tap.
										if(!isFastDoubleClick()){
											// UserId is the id this loader was built with, that
											// is, the profile owner.
											new CanceFollowFriendThread(UserId).start();
											
											Object ob = v.getTag(R.id.small);
											if(ob != null)
												ClickStatisticsUtil.onEvent(mActivity, getTitle(), friendSource + ob.toString());
										}
									}
								});
								
							}
						});

					}

				} else {
					if (!mActivity.isFinishing()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								addButton.setText(StringPropertiesUtil.getString("add_friend"));
								
								addButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
											if(!isFastDoubleClick()){
											new FollowFriendThread(UserId).start();
											
											Object ob = v.getTag(R.id.small);
											if(ob != null)
												ClickStatisticsUtil.onEvent(mActivity, getTitle(), friendSource + ob.toString());
										}
									}
								});
							}
						});

					}

				}
				// All profile fields are filled in this one posted runnable.
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							
							// imageLoading shows the default avatar while the image loads. A null
							// bitmap in imageLoaded keeps that default.
							imageCacheUtil.loadBitmapFormUrl(userInfo.getHeadUrl(), new ImageCallback() {
								
								@Override
								public void imageLoading() {
									userheadimage.setImageBitmap(imageCacheUtil.loadResBitmap(mActivity, "userinfo_default_head.png"));
								}
								
								@Override
								public void imageLoaded(Bitmap bitmap) {
									if(bitmap!=null){
										userheadimage.setImageBitmap(bitmap);
									}
								}
							});
							
							// Tapping the avatar opens PictureFragment with the avatar URL. This
							// listener is only set after a successful fetch.
							headLayout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle data = new Bundle();
									data.putString("image_path", userInfo.getHeadUrl());
									SocialManager.startPublicActivity(mActivity, PictureFragment.class, data);
								}
							});

							usernametext.setText(userInfo.getNickName());
							// Sex 0 shows man and 1 shows woman. Any other value leaves both sex
							// and age empty, because age is only filled inside these branches.
							if (userInfo.getSex() == 0) {
								sextx.setText(StringPropertiesUtil.getString("man"));
								agetx.setText(userInfo.getAge() + "");

							} else if (userInfo.getSex() == 1) {
								sextx.setText(StringPropertiesUtil.getString("woman"));
								agetx.setText(userInfo.getAge() + "");
							}
							// An empty signature gets a fixed placeholder text. In both cases the
							// text starts with a space.
							if (StringUtil.isEmpty(userInfo.getSign())) {
								qmtextView.setText(" 这个人很懒，还没有留下个性签名");

							} else {
								qmtextView.setText(" " + userInfo.getSign());
							}
							citytx.setText(userInfo.getArea());

						}
					});
				}
				break;
			}
		}
	}

	/**
	 * Sends a follow request for friendId. On code 1, the button becomes a delete button whose tap
	 * starts CanceFollowFriendThread for the same id. On code 0, the server's message is shown and
	 * the button is left unchanged.
	 */
	class FollowFriendThread extends Thread {
		String friendId;

		public FollowFriendThread(String friendId) {
			this.friendId = friendId;
		}

		@Override
		public void run() {
			final RequestResult<String> result = ConnectionUtil.attentionfriend(friendId);
			switch (result.getRequestCode()) {
			case 0:
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The button keeps its add action, so the user can try again once the
							// double-click window has passed.
							Toast.makeText(mActivity, result.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			case 1:
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mActivity, StringPropertiesUtil.getString("followsucceed"), Toast.LENGTH_SHORT).show();
							addButton.setText(StringPropertiesUtil.getString("delete_friend"));
							addButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!isFastDoubleClick()){
										new CanceFollowFriendThread(friendId).start();
										
										Object ob = v.getTag(R.id.small);
										if(ob != null)
											ClickStatisticsUtil.onEvent(mActivity, getTitle(), friendSource + ob.toString());
									}
								}
							});
						}
					});
				}
				break;
			}
		}
	}

	/**
	 * Mirror of FollowFriendThread. On code 1, the button becomes an add button whose tap starts
	 * FollowFriendThread for the same id. On code 0, the server's message is shown and the button
	 * is left unchanged.
	 */
	class CanceFollowFriendThread extends Thread {
		String friendId;

		public CanceFollowFriendThread(String friendId) {
			this.friendId = friendId;
		}

		@Override
		public void run() {
			final RequestResult<String> result = ConnectionUtil.cancelFollow(friendId);
			switch (result.getRequestCode()) {
			case 0:
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mActivity, result.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			case 1:
				if (!mActivity.isFinishing()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The cancelfollow string confirms the unfollow before the button
							// switches back to the add action.
							Toast.makeText(mActivity, StringPropertiesUtil.getString("cancelfollow"), Toast.LENGTH_SHORT).show();
							addButton.setText(StringPropertiesUtil.getString("add_friend"));
							addButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!isFastDoubleClick()){
										new FollowFriendThread(friendId).start();
										
										Object ob = v.getTag(R.id.small);
										if(ob != null)
											ClickStatisticsUtil.onEvent(mActivity, getTitle(), friendSource + ob.toString());
									}
								}
							});
						}
					});
				}
				break;
			}
		}
	}
	
	/**
	 * 防止频繁点击
	 * 
	 * @return
	 */
	private boolean isFastDoubleClick() {
		// Rejects a tap if the previous one came less than 10 seconds earlier. lastTime is updated
		// even on rejection, so every rejected tap restarts the window. For example, taps at 0s,
		// 4s and 11s give false, true and true, because 11s is only 7s after 4s. The first tap
		// always passes, since lastTime starts at 0.
		long time = System.currentTimeMillis();
		long timeD = time - lastTime;
		if (timeD < 10 * 1000 && lastTime != 0) {
			lastTime = time;
			Toast.makeText(mActivity, StringPropertiesUtil.getString("operation_often"), Toast.LENGTH_SHORT).show();
			return true;
		} else {
			lastTime = time;
			return false;
		}
	}

}
