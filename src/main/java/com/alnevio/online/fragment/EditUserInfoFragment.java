/*
 * Builds a profile editing form entirely in code, fills it from the user stored in Global, and
 * saves edits on a worker thread. onCreate reads the first-run flag. onCreateView builds the
 * views, and onViewCreated then creates the dialogs, wires the listeners, loads the user and
 * starts Baidu location. A save needs a received location fix. It copies the form into a new
 * UserInfo, which SubmitDataThread screens for sensitive words, sends with ConnectionUtil, and on
 * success stores back into Global. Back navigation compares the form with Global's user and, when
 * anything differs, asks whether to save.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alnevio.SocialManager;
import com.alnevio.activity.PublicActivity;
import com.alnevio.online.database.CitySqLiteHelper;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.SNSInfo;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnSNSAuthorizeListener;
import com.alnevio.online.type.SNSType;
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
import com.alnevio.online.widget.CityChooserDialog;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.alnevio.service.SocialService;
import com.umeng.analytics.MobclickAgent;
import com.zz.sdk2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Profile editing screen for the signed-in user held by Global. When opened with KEY_FRIST true,
 * a successful save starts SocialService, opens the social home and finishes the activity.
 * Otherwise, as from the home's menus and chat screens, a save stays on the screen unless it came
 * from the leave-without-saving dialog.
 */
public class EditUserInfoFragment extends BaseFragment implements
		OnSNSAuthorizeListener, View.OnClickListener, CityChooserDialog.ChooserCallback,
		DatePickerDialog.OnDateSetListener, BDLocationListener, SelectPhotoDialog.OnPhotoSelectedCallBack,
		RadioGroup.OnCheckedChangeListener {
	private TextView txtName;
	private TextView txtSex;
	private TextView txtAge;
	private TextView txtArea;
	private TextView txtSaveData;
	private TextView txtSign;
	private RelativeLayout relaName;
	private RelativeLayout relaSex;
	private RelativeLayout relaAge;
	private RelativeLayout relaArea;
	/**
	 * The camera and gallery buttons beside the head image; clicks go to
	 * selectPhotoDialog.camera() or gallery().
	 */
	private View viewCamare;
	private View viewGallery;
	/**
	 * The binding indicators sit in a layout that is always GONE. updataSNS marks bound types as
	 * selected and swaps their click listener for bindedClick.
	 */
	private View viewPhone;
	private View viewSina;
	private View viewQQZone;
	private View viewTencent;
	private ImageView headImageView;
	private CityChooserDialog cityChooserDialog;
	private SelectPhotoDialog selectPhotoDialog;
	private DatePickerDialog datePickerDialog;
	private CitySqLiteHelper citySqLiteHelper;
	private ProgressDialog progressDialog;
	/**
	 * Latest fix from onReceiveLocation or onReceivePoi. submitData starts a save only when this
	 * is non-null, and SubmitDataThread uses it for createLbsPoi.
	 */
	private BDLocation bdLocation;
	private LocationClient locationClient;
	/**
	 * Compressed bitmap of the picked photo. It is recycled before it is replaced and again in
	 * onDestroy.
	 */
	private Bitmap carmreBitmap;
	/**
	 * -1 means no age is known. initData shows the age text only for other values, and onDateSet
	 * sets it from the chosen year, never below 0.
	 */
	private int age = -1;
	private UserInfo userInfo;
	/**
	 * At most one save runs at a time. submitData starts a new thread only when this is null or
	 * finished.
	 */
	private SubmitDataThread submitDataThread;
	private boolean isFrist = false;
	/**
	 * Set by the save button of the leave dialog so that a successful save also finishes the
	 * activity. Only a successful save clears it.
	 */
	private boolean saveAndBack = false;
	/**
	 * Becomes true after any successful save. On first run the leave dialog's discard button
	 * checks it before opening the social home.
	 */
	private boolean submitted = false;
	/**
	 * Written on the UI thread by each scroll event and read by the keyboard-hiding thread started
	 * in onCreateView.
	 */
	private long preScollTime;
	/**
	 * Guards against starting a second keyboard-hiding thread while one is still waiting. The
	 * thread sets it back to true when it ends.
	 */
	private boolean savePreScroll = true;
	/**
	 * Label for the sex stored in Global, recomputed in each checkSaveUserInfo call for comparison
	 * with txtSex.
	 */
	private String sexString;

	/**
	 * Signature length cap, applied to txtSign as a LengthFilter.
	 */
	public static final int MAX_TEXT_COUNT = 50;
	/**
	 * Nickname length limit. submitData checks nicknames against this same constant.
	 */
	public static final int NAME_LENGTH = 12;

	/**
	 * Argument key read in onCreate. A true value switches saving and leaving to the first-run
	 * flow.
	 */
	public static final String KEY_FRIST = "frist";

	/**
	 * Head image URL taken from Global in initData. It is used for saving and previewing when no
	 * new photo has been picked.
	 */
	private String defaultImagePath;
	/**
	 * Local path of a newly picked photo. It stays null until onResult succeeds, and onDelete
	 * resets it to null.
	 */
	private String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments may be absent, in which case isFrist stays false.
		Bundle data = getArguments();
		if (data != null) {
			isFrist = data.getBoolean(KEY_FRIST, false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Opened here and closed in onDestroy. The city chooser reads from it.
		citySqLiteHelper = new CitySqLiteHelper(mActivity);

		cityChooserDialog = new CityChooserDialog(mActivity, citySqLiteHelper);
		cityChooserDialog.setChooserCallback(this);

		// The date picker opens on today's date. Only the year the user picks is used, in
		// onDateSet.
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(mActivity, this, mYear, mMonth,
				mDay);
		selectPhotoDialog = new SelectPhotoDialog(this);
		selectPhotoDialog.setCut(true);
		selectPhotoDialog.setOnCallback(this);

		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		defaultImagePath = "";

		setTitle(StringPropertiesUtil.getString("edit_userinfo_title"), true);

		// The fields named here are created in onCreateView, which the fragment lifecycle runs
		// before onViewCreated, so none is null at this point.
		txtArea.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		txtAge.setOnClickListener(this);
		viewCamare.setOnClickListener(this);
		viewGallery.setOnClickListener(this);
		txtAge.setOnClickListener(this);
		txtSaveData.setOnClickListener(this);
		viewPhone.setOnClickListener(this);
		viewSina.setOnClickListener(this);
		viewQQZone.setOnClickListener(this);
		viewTencent.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		relaName.setOnClickListener(this);
		relaSex.setOnClickListener(this);
		relaArea.setOnClickListener(this);
		relaAge.setOnClickListener(this);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(StringPropertiesUtil.getString("savedata"));
		rightTxt.setOnClickListener(this);

		// initData needs the views and dialogs above to exist. initPosition shows the progress
		// dialog, which stays up until the first non-null location arrives.
		initData();

		initPosition();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	void initData() {
		// With no user in Global the form stays empty, and defaultImagePath stays as set in
		// onViewCreated.
		UserInfo userinfo = Global.getInstance().getUserInfo();
		if (userinfo != null) {
			updataSNS(userinfo.getSnsList());
			defaultImagePath = userinfo.getHeadUrl();
			// Reuses onDelete to load defaultImagePath into the head image and to clear any picked
			// path.
			onDelete();
			txtName.setText(userinfo.getNickName());
			// Sex code 0 maps to sexTr[0] and 1 to sexTr[1]. Any other code leaves txtSex empty.
			String sexType = String.valueOf(userinfo.getSex());
			if (sexType.equals("0")) {
				txtSex.setText(sexTr[0]);
			} else if (sexType.equals("1")) {
				txtSex.setText(sexTr[1]);
			}
			age = userinfo.getAge();
			txtSign.setText(userinfo.getSign());
			if (age != -1) {
				// For example, age 25 shows "25" followed by the age_of string.
				txtAge.setText(new StringBuilder(String.valueOf(age))
						.append(StringPropertiesUtil.getString("age_of")).toString());
			}
			txtArea.setText(userinfo.getArea());
		}
	}

	void initPosition() {
		// 定位
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The fragment itself is the listener, so fixes arrive in onReceiveLocation and
		// onReceivePoi until onDestroy unregisters it.
		locationClient = new LocationClient(mActivity);
		locationClient.registerLocationListener(this); // 注册监听函数

        // GPS is enabled, coordinates are bd09ll, a fix is requested every 50000 ms, and address
        // type "all" is requested, which onReceiveLocation relies on to read the city and
        // province.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(50000);
        option.setAddrType("all");
        locationClient.setLocOption(option);

		locationClient.start();
		locationClient.requestOfflineLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 获取位置成功
		if (location != null) {
			// Each fix replaces the previous one, so a save uses the most recent coordinates.
			bdLocation = location;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String city = bdLocation.getCity();
			// Only on first run is the area filled in automatically, and only while it is still
			// blank, so a city the user chose is never overwritten. A blank city or province falls
			// back to a fixed city name.
			if (isFrist) {
                String province = bdLocation.getProvince();
				if (StringUtil.isBlank(city)) {
					city = "北京市";
				}
                if (StringUtil.isBlank(province)) {
                    province = "北京市";
                }
				if (StringUtil.isBlank(txtArea.getText().toString())) {
                    cityChooserDialog.setCurProvince(province);
					txtArea.setText(city);
				}
			}
			// Global receives the city as adjusted above. Outside first run it is the raw value,
			// which may be blank.
			Global.getInstance().setBdLocation(location);
			Global.getInstance().setCity(city);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		if (location != null) {
			// Only the location is stored here. The UI and Global are left unchanged.
			bdLocation = location;
		}
	}

	/**
	 * Marks each bound type as selected, which turns its label black through the color list in
	 * createBindView. Its click then shows the "binded" toast instead of starting a binding. Types
	 * not matched here are ignored, and repeated entries just set the same state again.
	 */
	void updataSNS(ArrayList<SNSInfo> snsList) {
		int length = snsList.size();
		for (int i = 0; i < length; i++) {
			SNSInfo snsInfo = snsList.get(i);
			switch (snsInfo.getSnsType()) {
			case PHONE:
				viewPhone.setSelected(true);
				viewPhone.setOnClickListener(bindedClick);
				break;
			case SINA_WEIBO:
				viewSina.setSelected(true);
				viewSina.setOnClickListener(bindedClick);
				break;
			case TENCENT_WEIBO:
				viewTencent.setSelected(true);
				viewTencent.setOnClickListener(bindedClick);
				break;
			case QQZONE:
				viewQQZone.setSelected(true);
				viewQQZone.setOnClickListener(bindedClick);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When checkSaveUserInfo finds changes it has already shown the save dialog, so the
		// default back action is skipped.
		if (!checkSaveUserInfo()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true and shows the save dialog if any field differs from Global's user. A picked
	 * photo counts only if its path is non-blank and differs from the stored head URL. Age is
	 * compared as an int, so -1 against -1 is no change. For example, editing only the signature
	 * returns true.
	 */
	public boolean checkSaveUserInfo() {
		boolean changed = false;
		String area = txtArea.getText().toString();
		UserInfo uInfo = Global.getInstance().getUserInfo();
		String sexType = String.valueOf(uInfo.getSex());
		if (sexType.equals("0")) {
			sexString = sexTr[0];
		} else if (sexType.equals("1")) {
			sexString = sexTr[1];
		}
		if ((!StringUtil.isBlank(imagePath) && !StringUtil.isEquals(imagePath,
				uInfo.getHeadUrl()))
				|| !StringUtil.isEquals(txtName.getText().toString(),
						uInfo.getNickName())
				|| age != uInfo.getAge()
				|| !StringUtil.isEquals(txtSex.getText().toString(), sexString)
				|| !StringUtil.isEquals(area, uInfo.getArea())
				|| !StringUtil.isEquals(txtSign.getText().toString(),
						uInfo.getSign())) {
			// 数据改变了
			changed = true;
			showSaveDialog();
		}
		return changed;
	}

	/**
	 * The positive button leaves without saving: it restores the float flag and finishes, and on
	 * first run it opens the social home only if an earlier save succeeded. The negative button
	 * saves and marks the save to finish the activity.
	 */
	private void showSaveDialog() {
		Dialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle("保存更改")
				.setMessage("您编辑的内容尚未保存，是否要保存?")
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Global.getInstance().setShowFloat(true);
						mActivity.finish();
						if (isFrist) {
							if (submitted) {
								SocialManager.startSocialHome(mActivity);
							}
						}
					}
				}).setNegativeButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveAndBack = true;
						submitData();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		citySqLiteHelper.close();
		// The image view may still reference this bitmap, but the fragment is going away, so the
		// bitmap can be recycled.
		if (carmreBitmap != null && !carmreBitmap.isRecycled()) {
			carmreBitmap.recycle();
		}
		// The location client is stopped only if it was started. Nulling it keeps a later call
		// from reusing a stopped client.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
			locationClient = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The nickname screen answers 17 and the phone-binding screen 18. An OK from the latter
		// appends a PHONE entry to the global user's SNS list in place; either re-reads the
		// nickname from Global.
		case 17:
		case 18:
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 18) {
				// 绑定手机发生了改变
				MobclickAgent.onEvent(mActivity, "BIND_PHONE");
				ArrayList<SNSInfo> arrayList = Global.getInstance()
						.getUserInfo().getSnsList();
				arrayList.add(new SNSInfo(SNSType.PHONE));
				updataSNS(arrayList);
				}
				txtName.setText(Global.getInstance().getUserInfo()
						.getNickName());
			}
			break;
		default:
			// Any other request code belongs to the photo picker started by selectPhotoDialog,
			// which handles the camera or gallery result.
			selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);

		// Hides the keyboard during continuous scrolling. The first scroll event starts a thread
		// that waits 50 ms, takes a snapshot of the last scroll time, waits another 100 ms, and
		// hides the keyboard only if another scroll event came in between. For example, events at
		// 0 ms and 120 ms give snapshot 0 and then 120, so the keyboard hides, while a single
		// event leaves it open.
		ScrollView scrollView = new ScrollView(mActivity) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				preScollTime = System.currentTimeMillis();
				if (savePreScroll) {
					savePreScroll = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							long pt = preScollTime;
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (pt != preScollTime) {
								SystemUtil.hideSoftInputMethod(mActivity);
							}
							savePreScroll = true;
						}
					}).start();
				}
			}
		};
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);

		// root
		int vPadding = DisplayUtil.dip2px(mActivity, 10);
		int hPadding = DisplayUtil.dip2px(mActivity, 20);
		LinearLayout layoutRoot = new LinearLayout(mActivity);
		layoutRoot.setPadding(hPadding, vPadding, hPadding, vPadding);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layoutRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LinearLayout headLayout = new LinearLayout(mActivity);
		headLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The head row is indented 20 dp on the left, on top of the root's own 20 dp horizontal
		// padding.
		headLp.setMargins(DisplayUtil.dip2px(mActivity, 20), 0, 0, 0);
		layoutRoot.addView(headLayout, headLp);

		// 头像
		LinearLayout headLinearLayout = new LinearLayout(mActivity);
		headLinearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		headLayout.addView(headLinearLayout, new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1));
		// Final so the layout listener below can resize this container.
		final LinearLayout headImageViewParent = new LinearLayout(mActivity);
		headImageViewParent.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "head_cover.9.png"));
		headLinearLayout.addView(headImageViewParent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headImageView = new ImageView(mActivity);
		headImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headImageView.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "head_top.9.png"));
		headImageViewParent.addView(headImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// viewCamare
		LinearLayout selectHeadLayout = new LinearLayout(mActivity);
		selectHeadLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		headLayout.addView(selectHeadLayout, new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1));
		// viewCamare
		final LinearLayout selectHeadLinearLayout = new LinearLayout(mActivity);
		// keep the head image square, sized to the height of the picker buttons
		selectHeadLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int mHeaderViewHeight = selectHeadLinearLayout.getHeight();
				// Removing the listener first makes the resize run once. Otherwise the
				// setLayoutParams call would trigger another layout pass and call the listener
				// again.
				selectHeadLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				headImageViewParent.setLayoutParams(new LinearLayout.LayoutParams(mHeaderViewHeight, mHeaderViewHeight));
			}
		});
		selectHeadLinearLayout.setOrientation(LinearLayout.VERTICAL);
		selectHeadLayout.addView(selectHeadLinearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label text is stored only as the R.id.small tag, which onClick reports to
		// ClickStatisticsUtil. The button itself shows just its icon.
		viewCamare = createSelectPicItemView("camera_tx.png",
				StringPropertiesUtil.getString("camare"),
				"userinfodialog_camera.png",
				"userinfodialog_camera_bg_pressed.png");
		viewCamare.setPadding(DisplayUtil.dip2px(mActivity, 15), DisplayUtil
				.dip2px(mActivity, 7), DisplayUtil.dip2px(mActivity, 15),
				DisplayUtil.dip2px(mActivity, 7));
		LinearLayout.LayoutParams viewCamareLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewCamareLp.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 20), 0);
		selectHeadLinearLayout.addView(viewCamare, viewCamareLp);
		// viewGallery
		viewGallery = createSelectPicItemView("album_tx.png",
				StringPropertiesUtil.getString("gallery"),
				"userinfodialog_album.png",
				"userinfodialog_camera_bg_press.png");
		viewGallery.setPadding(DisplayUtil.dip2px(mActivity, 15), DisplayUtil
				.dip2px(mActivity, 7), DisplayUtil.dip2px(mActivity, 15),
				DisplayUtil.dip2px(mActivity, 7));
		LinearLayout.LayoutParams viewGalleryLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewGalleryLp.setMargins(0, DisplayUtil.dip2px(mActivity, 10),
				DisplayUtil.dip2px(mActivity, 20), 0);
		selectHeadLinearLayout.addView(viewGallery, viewGalleryLp);
		// txtView
		TextView txtView = new TextView(mActivity);
		int padding = DisplayUtil.dip2px(mActivity, 5);
		txtView.setPadding(0, padding, 0, 0);
		txtView.setGravity(Gravity.CENTER);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtView.setTextColor(Color.argb(0xff, 0xb1, 0xb1, 0xb1));
		txtView.setText(StringPropertiesUtil
				.getString("edit_userinfo_head_tip"));
		LinearLayout.LayoutParams txtViewLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txtViewLp.setMargins(DisplayUtil.dip2px(mActivity, 6), DisplayUtil.dip2px(mActivity, 3), 0, DisplayUtil.dip2px(mActivity, 5));
		layoutRoot.addView(txtView, txtViewLp);

		// 昵称
		txtName = new TextView(mActivity);
		relaName = createNameTextView(
				StringPropertiesUtil.getString("nickname"), txtName);
		// The R.id.small tag holds the row label for click statistics. Each row built below does
		// the same.
		txtName.setTag(R.id.small,
				StringPropertiesUtil.getString("nickname"));
		LinearLayout.LayoutParams txtNameLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txtNameLp.setMargins(0, DisplayUtil.dip2px(mActivity, 20), 0, 0);
		layoutRoot.addView(relaName, txtNameLp);
		// 性别
		txtSex = new TextView(mActivity);
		relaSex = createNameTextView(StringPropertiesUtil.getString("sex"),
				txtSex);
		txtSex.setTag(R.id.small, StringPropertiesUtil.getString("sex"));
		layoutRoot.addView(relaSex);
		// 年龄
		txtAge = new TextView(mActivity);
		relaAge = createNameTextView(StringPropertiesUtil.getString("age"),
				txtAge);
		txtAge.setTag(R.id.small, StringPropertiesUtil.getString("age"));
		layoutRoot.addView(relaAge);
		// 城市
		txtArea = new TextView(mActivity);
		relaArea = createNameTextView(StringPropertiesUtil.getString("city"),
				txtArea);
		txtArea.setTag(R.id.small, StringPropertiesUtil.getString("city"));
		layoutRoot.addView(relaArea);
		// 签名
		LinearLayout.LayoutParams SignLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		SignLp.setMargins(0, DisplayUtil.dip2px(mActivity, 20), 0, 0);
		layoutRoot.addView(
				createColumnsTextView(StringPropertiesUtil.getString("signature")),
				SignLp);
		// createColumnsEditTextView sets a NAME_LENGTH filter and single-line mode. The calls
		// after it replace that filter with MAX_TEXT_COUNT and allow three lines, so these calls
		// must stay after creation.
		txtSign = createColumnsEditTextView();
		txtSign.setPadding(DisplayUtil.dip2px(mActivity, 3), 0, 0, DisplayUtil.dip2px(mActivity, 60));
		txtSign.setTag(R.id.small,
				StringPropertiesUtil.getString("signature"));
		txtSign.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_TEXT_COUNT) });
		txtSign.setSingleLine(false);
		txtSign.setGravity(Gravity.LEFT | Gravity.TOP);
		txtSign.setLines(3);
		txtSign.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Scans backwards and deletes the last line break it finds. Pasting "a\nb\nc"
				// removes the second break, the replace re-enters the watcher to remove the first,
				// and the result is "abc".
				for (int i = s.length(); i > 0; i--) {
					String str = s.subSequence(i - 1, i).toString();
					if (str.equals("\n")) {
						// replace re-enters this watcher, which strips any remaining line breaks.
						s.replace(i - 1, i, "");
						break;
					}
				}
			}
		});
		layoutRoot.addView(txtSign);
		// 隐藏不可用
		LinearLayout bindLayout = new LinearLayout(mActivity);
		bindLayout.setVisibility(View.GONE);
		layoutRoot.addView(bindLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// viewPhone
		viewPhone = createBindView(StringPropertiesUtil.getString("bind"),
				"userinfo_phone_default.png", "userinfo_phone_pressed.png");
		bindLayout.addView(viewPhone);
		// viewSina
		viewSina = createBindView(
				StringPropertiesUtil.getString("sina_weibo"),
				"userinfo_sina_default.png", "userinfo_sina_pressed.png");
		bindLayout.addView(viewSina);
		// viewQQZone
		viewQQZone = createBindView(StringPropertiesUtil.getString("qq_zone"),
				"userinfo_qqzone_default.png", "userinfo_qqzone_pressed.png");
		bindLayout.addView(viewQQZone);
		// viewTencent
		viewTencent = createBindView(
				StringPropertiesUtil.getString("tencent_weibo"),
				"userinfo_tencentweibo_default.png",
				"userinfo_tencentweibo_pressed.png");
		bindLayout.addView(viewTencent);
		// savedata
		txtSaveData = new TextView(mActivity);
		// Hidden. Saving is triggered through rightTxt in the title bar.
		txtSaveData.setVisibility(View.GONE);
		txtSaveData.setText(StringPropertiesUtil.getString("savedata"));
		txtSaveData.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "userinfo_save_data_default.9.png",
				"userinfo_save_data_pressed.9.png"));
		txtSaveData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtSaveData.setTextColor(Color.WHITE);
		txtSaveData.setGravity(Gravity.CENTER);
		layoutRoot.addView(txtSaveData, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		viewGroup.addView(scrollView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return viewGroup;
	}
	
	/**
	 * Builds a tappable row with the label on the left, the value view on the right, and an arrow
	 * icon at the far right. The value's 35 dp right margin leaves room for the icon, which sits 8
	 * dp from the edge.
	 */
	private RelativeLayout createNameTextView(String text, TextView tx) {
		RelativeLayout rela = new RelativeLayout(mActivity);
		rela.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "uerinfo_edit_linear.9.png",
				"uerinfo_edit_pressed.9.png"));
		rela.setPadding(0, DisplayUtil.dip2px(mActivity, 10), 0, DisplayUtil.dip2px(mActivity, 10));
		// 标题
		TextView title = new TextView(mActivity);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setLines(1);
		title.setText(text);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.setMargins(DisplayUtil.dip2px(mActivity, 5), 0, 0, 0);
		rela.addView(title, titleParams);

		// 右侧内容
		tx.setId(97);
		tx.setTextColor(Color.BLACK);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txParams.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 35), 0);
		rela.addView(tx, txParams);

		// 右跳转图标
		ImageView iconImage = new ImageView(mActivity);
		iconImage.setId(95);
		iconImage.setId(android.R.id.icon1);
		iconImage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "item_more_default.png"));
		RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconparams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconparams.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 8), 0);
		rela.addView(iconImage, iconparams);

		return rela;
	}

	private TextView createColumnsTextView(String text) {
		TextView txtView = new TextView(mActivity);
		txtView.setText(text);
		txtView.setGravity(Gravity.LEFT);
		txtView.setTextColor(Color.BLACK);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtView.setPadding(DisplayUtil.dip2px(mActivity, 2), DisplayUtil
				.dip2px(mActivity, 5), 0, 0);
		return txtView;
	}
	
	/**
	 * Single-line edit box capped at NAME_LENGTH. Its left padding equals its 5 dp top margin, and
	 * callers may override both settings afterwards, as the signature field does.
	 */
	private EditText createColumnsEditTextView() {
		EditText editText = new EditText(mActivity);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				NAME_LENGTH) });
		editText.setSingleLine();
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		editText.setLines(1);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "uerinfo_edit.9.png"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = DisplayUtil.dip2px(mActivity, 5);
		editText.setPadding(lp.topMargin, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
		editText.setLayoutParams(lp);
		return editText;
	}

	/**
	 * Builds one equal-weight column of the binding row, with an icon above a label. A
	 * ColorStateList uses the first state that matches, so the label is black when pressed,
	 * selected or checked and gray when only enabled. updataSNS sets the selected state.
	 */
	private View createBindView(String text, String defaultpic, String pressedpic) {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setClickable(true);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imgIcon = new ImageView(mActivity);
		imgIcon.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, defaultpic, pressedpic));
		layout.addView(imgIcon, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView txtView = new TextView(mActivity);
		txtView.setPadding(0, DisplayUtil.dip2px(mActivity, 5), 0, 0);
		txtView.setId(android.R.id.text1);
		int color = Color.argb(0xff, 0x60, 0x60, 0x60);
		ColorStateList colorStateList = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed },
						new int[] { android.R.attr.state_selected },
						new int[] { android.R.attr.state_checked },
						new int[] { android.R.attr.state_enabled } },
				new int[] { Color.BLACK, Color.BLACK, Color.BLACK, color });
		txtView.setTextColor(colorStateList);
		txtView.setText(text);
		layout.addView(txtView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		int num = DisplayUtil.dip2px(mActivity, 20);
		lp.topMargin = num;
		lp.bottomMargin = num;
		layout.setLayoutParams(lp);

		return layout;
	}

	/**
	 * Builds a clickable image button with a pressed-state background. The text is kept only as
	 * the R.id.small tag and is never shown.
	 */
	private View createSelectPicItemView(String icon, String text,
			String defaultpic, String pressedpic) {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setTag(R.id.small, text);
		layout.setClickable(true);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, defaultpic, pressedpic));

		ImageView imgIcon = new ImageView(mActivity);
		imgIcon
				.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
						icon));
		layout.addView(imgIcon, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		return layout;
	}

	/**
	 * Index equals the sex code: 0 for sexTr[0] and 1 for sexTr[1]. initData, checkSaveUserInfo,
	 * the sex dialog and submitData all rely on this mapping.
	 */
	String[] sexTr = { "男", "女" };
	View.OnClickListener bindedClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(mActivity,
					StringPropertiesUtil.getString("binded"), Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	public void onClick(View v) {
		// Dispatches by view identity. Any open date picker is dismissed first so it does not sit
		// behind the next dialog.
		if (v == relaArea) {
			datePickerDialog.dismiss();
			cityChooserDialog.show();
		} else if (v == relaName) {
			Intent intent = new Intent(mActivity, PublicActivity.class);
			intent.putExtra(PublicActivity.FRAGMENT_KEY,
					UpdateNickNameFragment.class.getName());
			startActivityForResult(intent, 17);
		} else if (v == relaSex) {
			// Preselects the current sex in the choice dialog. If txtSex is empty, sexInt keeps
			// its previous value, which starts at 0.
			String txSex = txtSex.getText().toString();
			if (txSex.equals(sexTr[0])) {
				sexInt = 0;
			} else if (txSex.equals(sexTr[1])) {
				sexInt = 1;
			}
            datePickerDialog.dismiss();
			new AlertDialog.Builder(mActivity).setTitle("性别选择").setIcon(
					android.R.drawable.ic_dialog_info).setSingleChoiceItems(
					sexTr, sexInt, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							txtSex.setText(sexTr[which]);
						}
					}).show();
		} else if (v == relaAge) {
			datePickerDialog.show();
			SystemUtil.hideSoftInputMethod(mActivity);
		} else if (v == headImageView) {
			Bundle data = new Bundle();
			// While a save is running, the preview shows Global's head URL. Otherwise it shows the
			// picked photo, or failing that the default URL.
			if (submitDataThread != null && submitDataThread.isAlive()) {
				String url = Global.getInstance().getUserInfo().getHeadUrl();
				data.putString("image_path", url);
			} else if(!StringUtil.isBlank(imagePath)){
				data.putString("image_path", imagePath);
			} else {
				data.putString("image_path", defaultImagePath);
			}
			SocialManager.startPublicActivity(mActivity,
					PictureFragment.class, data);
		} else if (v == viewCamare) {
			selectPhotoDialog.camera();
		} else if (v == viewGallery) {
			selectPhotoDialog.gallery();
		} else if (v == rightTxt) {
			// Ignores rapid repeat taps so that one tap triggers one save.
			if (TimeUtil.isFastDoubleClick()) {
				return;
			}
			SystemUtil.hideSoftInputMethod(getActivity());
			submitData();
		} else if (v == layoutBack) {
			onBackPressed();
		} else if (v == viewPhone) {
			Intent intent = new Intent(mActivity, PublicActivity.class);
			intent.putExtra(PublicActivity.FRAGMENT_KEY, BindPhoneNumFragment.class.getName());
			startActivityForResult(intent, 18);
		} else if (v == viewSina) {

		} else if (v == viewQQZone) {

		}
		// Any clicked view tagged with R.id.small is reported under this screen's title, whichever
		// branch ran above.
		Object ob = v.getTag(R.id.small);
		if (ob != null) {
			ClickStatisticsUtil.onEvent(mActivity, getTitle(), ob.toString());
		}
	}

	/**
	 * Validates in order and stops at the first failure: a nickname that is blank or longer than
	 * NAME_LENGTH (13 characters fail), a blank age, which opens the date picker, and a blank
	 * area, which opens the city chooser. If no location fix has been received yet, nothing
	 * further happens.
	 */
	private void submitData() {
		String name = txtName.getText().toString();
		if (StringUtil.isBlank(name) || name.length() > NAME_LENGTH) {
			Toast.makeText(mActivity,
					StringPropertiesUtil.getString("sava_userinfo_nickname_illegal_tip"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isBlank(txtAge.getText().toString())) {
			Toast.makeText(mActivity,
					StringPropertiesUtil.getString("sava_userinfo_age_is_null_tip"), Toast.LENGTH_SHORT)
					.show();
            datePickerDialog.show();
			return;
		}
		String area = txtArea.getText().toString();
		if (StringUtil.isBlank(area)) {
			Toast.makeText(mActivity,
					StringPropertiesUtil.getString("sava_userinfo_city_is_null_tip"), Toast.LENGTH_SHORT)
					.show();
            cityChooserDialog.show();
		} else if (bdLocation != null) {
			// The progress dialog is shown even when a save is already running. That save's
			// completion dismisses it.
			progressDialog.show();
			if (submitDataThread == null || !submitDataThread.isAlive()) {
				UserInfo uInfo = Global.getInstance().getUserInfo();
				// Builds a new object instead of editing Global's user, so Global changes only
				// after the server accepts the save. Fields this screen does not edit are copied
				// from Global's user.
				userInfo = new UserInfo();
				userInfo.setVip(uInfo.isVip());
				userInfo.setNickName(txtName.getText().toString());
				userInfo.setAge(age);
				if (txtSex.getText().toString().equals(sexTr[0])) {
					userInfo.setSex(0);
				} else if (txtSex.getText().toString().equals(sexTr[1])) {
					userInfo.setSex(1);
				}
				userInfo.setSign(txtSign.getText().toString());
				userInfo.setArea(area);
				userInfo.setSdkUserID(uInfo.getSdkUserID());
				userInfo.setFriend(uInfo.isFriend());
				userInfo.setGameList(uInfo.getGameList());
				userInfo.setPhone(uInfo.getPhone());
				userInfo.setSnsList(uInfo.getSnsList());
				if (!StringUtil.isBlank(imagePath)) {
					userInfo.setHeadUrl(imagePath);
				} else {
					userInfo.setHeadUrl(defaultImagePath);
				}
				submitDataThread = new SubmitDataThread(userInfo);
				submitDataThread.start();
			}
		}
	}

	@Override
	public void onCityChoose(String province, String city, String area) {
		// Prefers the city and falls back to the province. If both are blank the area text stays
		// unchanged, and the third argument is not used.
		String text = city;
		if (StringUtil.isBlank(text)) {
			text = province;
		}
		if (!StringUtil.isBlank(text)) {
			txtArea.setText(text);
		}
	}

	private int sexInt;

	@Override
	public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		// Age uses the year only, so month and day are ignored. Picking a year five before the
		// current one gives 5, and a future year gives 0.
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		age = mYear - year;
		if (age < 0) {
			age = 0;
		}
		txtAge.setText(new StringBuilder(String.valueOf(age)).append(
				StringPropertiesUtil.getString("age_of")).toString());
	}

	@Override
	public void onResult(String path) {
        datePickerDialog.show();
        datePickerDialog.dismiss();
		// A blank path, or a file that no longer exists, is rejected with a toast, and the
		// previous image and path are kept.
		if (StringUtil.isBlank(path) || !new File(path).exists()) {
			Toast.makeText(mActivity, StringPropertiesUtil.getString("get_pic_failed"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The image view is cleared before the old bitmap is recycled, so it never draws a
		// recycled bitmap.
		headImageView.setImageBitmap(null);
		if (carmreBitmap != null && !carmreBitmap.isRecycled()) {
			carmreBitmap.recycle();
		}
		carmreBitmap = ImageUtil.compressImageByPath(path, 250, 250, 200);
		headImageView.setImageBitmap(carmreBitmap);
		// The path is recorded only after the preview succeeds. submitData and checkSaveUserInfo
		// use it from then on.
		imagePath = path;
	}

	@Override
	public void onDelete() {
		// Reloads the stored head image from its URL and shows a loading image meanwhile. A null
		// result leaves the loading image in place.
		if (!StringUtil.isBlank(defaultImagePath)) {
			imageCacheUtil.loadBitmapFormUrl(defaultImagePath,
					new ImageCacheUtil.ImageCallback() {
						@Override
						public void imageLoading() {
							headImageView
									.setImageDrawable(imageCacheUtil
											.loadResDrawable(mActivity,
													"head_loading.png"));
						}

						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								headImageView.setImageBitmap(bitmap);
							}
						}
					});
		}
		// Clearing the picked path makes the next save use defaultImagePath.
		imagePath = null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onComplete(final SNSInfo result) {
		// The progress dialog must be shown on the UI thread. The network call then runs on
		// BindSNSThread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
				new BindSNSThread(result).start();
			}
		});
	}

	@Override
	public void onError(String err) {

	}

	@Override
	public void onCancel() {

	}

	/**
	 * Sends one binding request off the UI thread, then reports the result on the UI thread.
	 */
	class BindSNSThread extends Thread {
		SNSInfo snsInfo;

		public BindSNSThread(SNSInfo snsInfo) {
			this.snsInfo = snsInfo;
		}

		@Override
		public void run() {
			final RequestResult<String> result = ConnectionUtil
					.bindSNSAcount(snsInfo);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					// Request code 0 is a failure, shown with the server message or a generic tip.
					// Any other code is a success: the type is appended to Global's list in place,
					// the indicators are refreshed, and sina, tencent and qzone bindings are
					// logged to analytics.
					switch (result.getRequestCode()) {
					case 0:
						String errTip = result.getErrMsg();
						if (StringUtil.isBlank(errTip)) {
							errTip = StringPropertiesUtil
									.getString("run_failed");
						}
						Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						Toast.makeText(mActivity,
								StringPropertiesUtil.getString("run_successed"),
								Toast.LENGTH_SHORT).show();
						ArrayList<SNSInfo> arrayList = Global.getInstance()
								.getUserInfo().getSnsList();
						arrayList.add(snsInfo);
						updataSNS(arrayList);
						switch (snsInfo.getSnsType()) {
						case SINA_WEIBO:
							MobclickAgent.onEvent(mActivity,
									"BIND_WEIBO_SINA");
							break;
						case TENCENT_WEIBO:
							MobclickAgent.onEvent(mActivity,
									"BIND_WEIBO_TENCENT");
							break;
						case QQZONE:
							MobclickAgent.onEvent(mActivity,
									"BIND_QQZONE");
							break;
						default:
							break;
						}
						break;
					}
				}
			});
		}
	}

	class SubmitDataThread extends Thread {
		private UserInfo userInfo;

		public SubmitDataThread(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		@Override
		public void run() {
			SensitiveWordUtil sensitiveWordUtil = SensitiveWordUtil
					.getInstance();
			boolean hasSensitiveWord = false;
			// A sensitive word in the nickname or the signature stops the save before any request
			// is sent. The toast and the dismissal run on the UI thread.
			if (sensitiveWordUtil.isContentKeyWords(userInfo.getNickName())
					|| sensitiveWordUtil.isContentKeyWords(userInfo.getSign())) {
				hasSensitiveWord = true;
			}
			if (hasSensitiveWord) {
				final String tip = StringPropertiesUtil
						.getString("sensitive_warn_tip");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT)
								.show();
						progressDialog.dismiss();
					}
				});
				return;
			}
			// On first run the LBS visibility flag is set before the edit request, whatever that
			// request returns.
			if (isFrist) {
				Global.getInstance().setLbsVisible(true);
			}
			final boolean result = ConnectionUtil.editUser(userInfo);
			// The location point is created only after the profile save succeeds, and only when a
			// fix exists.
			if (result && bdLocation != null) {
				ConnectionUtil.createLbsPoi(bdLocation.getLongitude(),
						bdLocation.getLatitude(), bdLocation.getCity(), userInfo);
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					if (!result) {
						Toast.makeText(
								mActivity,
								StringPropertiesUtil
										.getString("sava_userinfo_failed"),
								Toast.LENGTH_SHORT).show();
					} else {
						submitted = true;
						Toast.makeText(
								mActivity,
								StringPropertiesUtil
										.getString("sava_userinfo_successed"),
								Toast.LENGTH_SHORT).show();

						Global global = Global.getInstance();
						// Global now holds the submitted object, so a later checkSaveUserInfo
						// compares the form against the saved values.
						global.setUserInfo(userInfo);
						global.setShowFloat(true);
						// A first-run save always leaves this screen. Otherwise the screen closes
						// only when the save came from the leave dialog.
						if (isFrist) {
							mActivity.startService(new Intent(mActivity,
									SocialService.class));
							SocialManager.startSocialHome(mActivity);
							mActivity.finish();
						} else {
							if (saveAndBack) {
								saveAndBack = false;
								mActivity.finish();
							}
						}
						// Reports the save under this screen's title, using rightBtn's R.id.small
						// tag if it has one.
						Object ob = rightBtn.getTag(R.id.small);
						if (ob != null) {
							ClickStatisticsUtil.onEvent(mActivity,
									StringPropertiesUtil
											.getString("edit_userinfo_title"),
									ob.toString());
						}
					}
				}
			});
		}
	}
}
