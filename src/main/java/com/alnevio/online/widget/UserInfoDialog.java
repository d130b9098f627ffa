/*
 * Builds, entirely in code, a dialog where the user confirms a nickname, a sex and an avatar
 * picture, prefilled from the user held by Global. Camera and gallery buttons hand off to a
 * SelectPhotoDialog tied to the given fragment; the host must forward onActivityResult here so the
 * chosen file comes back through onResult, which shows a thumbnail and remembers the path. The
 * confirm button runs submitData, which validates the name, copies the remaining fields from the
 * current user into a new UserInfo and starts a SubmitDataThread. That thread checks the nickname
 * for sensitive words and calls ConnectionUtil.editUser off the UI thread. Back on the UI thread
 * it either shows a failure toast or stores the user in Global, dismisses the dialog and runs the
 * callback given to setCallBack.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alnevio.interfaces.CallBack;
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
import com.zz.sdk2.R;

import java.io.File;

/**
 * 用户信息
 */
public class UserInfoDialog extends Dialog implements View.OnClickListener, SelectPhotoDialog.OnPhotoSelectedCallBack, RadioGroup.OnCheckedChangeListener {


    /**
     * Held as an Activity rather than a plain Context because the worker thread posts its results
     * back through runOnUiThread.
     */
    private Activity context;

    /**
     * Passed to SelectPhotoDialog, which starts the camera and gallery picks on its behalf.
     */
    private Fragment mFragment;
    private TextView title;
    private EditText txtName;
    private LinearLayout layoutRoot;
    private SelectPhotoDialog selectPhotoDialog;
    private TextView txtSaveData;
    private ImageView headImageView;
    private View viewCamare, viewGallery;
    /**
     * Thumbnail of the picked image, owned by this dialog and recycled when a newer pick replaces
     * it.
     */
    private Bitmap carmreBitmap;
    /**
     * Either 0 or 1, matching the ids given to the two radio buttons; this value is copied into
     * the submitted UserInfo.
     */
    private int sex = 0;
    private UserInfo userinfo;
    private Global global;
    private RadioGroup sexRadioGroup;
    /**
     * Kept so submitData can refuse to start a second request while one is still running.
     */
    private SubmitDataThread submitDataThread;
    // 滚动时只启动一个隐藏输入法的检测线程
    private boolean savePreScroll = true;
    /**
     * Run on the UI thread only after a successful save, right after the dialog is dismissed.
     */
    private CallBack savaOkCallBack;
    private ImageCacheUtil imageCacheUtil;
    /**
     * Bounds both the edit box input filter and the length check in submitData.
     */
    public static final int NAME_LENGTH = 12;
    /**
     * Local file path of the latest picked image; when set, it takes precedence over
     * defaultImagePath as the head URL sent on save.
     */
    private String imagePath;
    /**
     * Head URL of the current user when the dialog was built; it is sent when no new image was
     * picked, and stays null if Global had no user.
     */
    private String defaultImagePath;
    public UserInfoDialog(Activity context, Fragment fragment) {
        super(context);
        this.global = Global.getInstance();
        this.context = context;
        this.mFragment = fragment;
        // Must run before initView calls setContentView, since Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageCacheUtil = ImageCacheUtil.getInstance();
        // Builds the whole view tree and then prefills it, so every field is ready once the
        // constructor returns.
        initView();
    }

    private void initView() {
        int radioGap = DisplayUtil.dip2px(context, 20);
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl,
                    final int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);

                // Time of this scroll event, captured for the checking thread started below.
                final long preScollTime = System.currentTimeMillis();
                // Only one checking thread runs at a time: the flag clears here and is set again
                // by that thread after about 150 ms of sleeping, so scroll events in between start
                // nothing.
                if (savePreScroll) {
                    savePreScroll = false;
                    new Thread(new Runnable() {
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
                                SystemUtil
                                        .hideSoftInputMethod(UserInfoDialog.this.context);
                            }
                            savePreScroll = true;

                        }
                    }).start();
                }

            }
        };
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        layoutRoot = new LinearLayout(context);
        layoutRoot.setBackgroundColor(Color.WHITE);
        layoutRoot.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 10));
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        // layoutRoot is the scroll view's only child; every part of the form below stacks
        // vertically inside it.
        scrollView.addView(layoutRoot, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // 标题部分

        title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context,
                "home_tab_bg.png", ""));
        title.setPadding(0, DisplayUtil.dip2px(context, 10), 0,
                DisplayUtil.dip2px(context, 10));
        title.setTextColor(Color.rgb(0x57, 0x47, 0x47));
        title.setText("请确认你的信息");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layoutRoot.addView(title, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // 昵称
        LinearLayout.LayoutParams txtNameLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtNameLp.setMargins(DisplayUtil.dip2px(context, 10), 0, 0, 0);
        layoutRoot.addView(
                createColumnsTextView(StringPropertiesUtil.getString("nickname")),
                txtNameLp);
        // The layout params that createColumnsEditTextView sets are replaced by txtNameLp when the
        // box is added below.
        txtName = createColumnsEditTextView();
        txtName.setPadding(0, DisplayUtil.dip2px(context, 7), 0,
                DisplayUtil.dip2px(context, 7));
        // The same params object was already handed to the nickname label, and addView keeps a
        // reference to it, so these margins end up on the label as well.
        txtNameLp.setMargins(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 3), DisplayUtil.dip2px(context, 10), 0);
        layoutRoot.addView(txtName, txtNameLp);

        // 性别
        LinearLayout.LayoutParams sexLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sexLp.setMargins(DisplayUtil.dip2px(context, 10), 0, 0, 0);
        layoutRoot.addView(createColumnsTextView(StringPropertiesUtil.getString("sex")), sexLp);
        sexRadioGroup = new RadioGroup(context);
        sexRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams sexRadioGroupLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sexRadioGroupLp.setMargins(DisplayUtil.dip2px(context, 10), 0, 0, 0);
        layoutRoot.addView(sexRadioGroup, sexRadioGroupLp);
        // The second argument becomes the button's id, so ids 0 and 1 stand for the two sex
        // values.
        sexRadioGroup.addView(createRadioButton(
                StringPropertiesUtil.getString("man"), 0));
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = radioGap;
        sexRadioGroup.addView(createRadioButton(
                StringPropertiesUtil.getString("woman"), 1), lp);
        // Selects the id-0 button by default; initData may then override it from the current user.
        sexRadioGroup.check(0);

        // 选择头像部分
        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams headLayoutLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headLayoutLp.setMargins(DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 20), 0);
        layoutRoot.addView(headLayout, headLayoutLp);
        // 头像框
        LinearLayout headLinearLayout = new LinearLayout(context);
        headLinearLayout.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.LEFT);
        // Zero width with weight 1 on both halves splits the row evenly between the avatar frame
        // and the button column.
        headLayout.addView(headLinearLayout, new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));
        final LinearLayout headImageViewParent = new LinearLayout(context);
        headImageViewParent.setBackgroundDrawable(imageCacheUtil
                .loadResDrawable(context, "userinfo_head_bg.9.png"));
        headLinearLayout.addView(headImageViewParent, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        headImageView = new ImageView(context);
        headImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headImageView.setImageDrawable(imageCacheUtil.loadResDrawable(context,
                "head_loading.png"));
        headImageViewParent.addView(headImageView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // 选择图片源部分
        LinearLayout selectHeadLayout = new LinearLayout(context);
        selectHeadLayout.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        headLayout.addView(selectHeadLayout, new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));
        final LinearLayout selectHeadLinearLayout = new LinearLayout(context);
        // 头像框边长与右侧按钮区域高度一致
        selectHeadLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Read after the first layout pass, when the button column has its real
                        // height; for example a column measured at 180 px makes the avatar frame
                        // 180 × 180 px.
                        int columnHeight = selectHeadLinearLayout
                                .getHeight();
                        // Removed before the frame's params change, because that change triggers
                        // another layout pass and would otherwise fire this listener again each
                        // time.
                        selectHeadLinearLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        headImageViewParent.setLayoutParams(new LinearLayout.LayoutParams(columnHeight, columnHeight));
                    }
                });
        selectHeadLinearLayout.setOrientation(LinearLayout.VERTICAL);
        selectHeadLayout.addView(selectHeadLinearLayout,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the icon is displayed; the text argument is just stored as a tag by
        // createSelectPicItemView.
        viewCamare = createSelectPicItemView("camera_tx.png",
                        StringPropertiesUtil.getString("camare"), "userinfodialog_camera.png",
                        "userinfodialog_camera_bg_pressed.png");
        viewCamare.setPadding(DisplayUtil.dip2px(context, 15),
                DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 15),
                DisplayUtil.dip2px(context, 7));
        LinearLayout.LayoutParams viewCamareLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewCamareLp.setMargins(DisplayUtil.dip2px(context, 10), 0, 0, 0);
        selectHeadLinearLayout.addView(viewCamare, viewCamareLp);

        viewGallery = createSelectPicItemView("album_tx.png",
                        StringPropertiesUtil.getString("gallery"), "userinfodialog_album.png",
                        "userinfodialog_camera_bg_press.png");
        viewGallery.setPadding(DisplayUtil.dip2px(context, 15),
                DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 15),
                DisplayUtil.dip2px(context, 7));
        LinearLayout.LayoutParams viewGalleryLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewGalleryLp.setMargins(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10), 0, 0);
        selectHeadLinearLayout.addView(viewGallery, viewGalleryLp);

        // 文字提示
        TextView txtView = new TextView(context);
        txtView.setPadding(0, DisplayUtil.dip2px(context, 5), 0, 0);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtView.setTextColor(Color.GRAY);
        txtView.setText("没头像，没真相啊，亲！");
        LinearLayout.LayoutParams txtViewLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtViewLp.setMargins(DisplayUtil.dip2px(context, 20), 0, 0, 0);
        layoutRoot.addView(txtView, txtViewLp);
        
        // 底部确认按钮
        txtSaveData = new TextView(context);
        txtSaveData.setText(StringPropertiesUtil.getString("confirm"));
        txtSaveData.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "userinfodialog_send.png", "userinfodialog_send_pressed.png"));
        txtSaveData.setPadding(DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 15), 
                DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 15));
        txtSaveData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtSaveData.setTextColor(Color.WHITE);
        txtSaveData.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams txtSaveDataLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtSaveDataLp.setMargins(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 10), 0);
        layoutRoot.addView(txtSaveData, txtSaveDataLp);
        // The scroll view becomes the dialog content, so the form can scroll when it is taller
        // than the window.
        setContentView(scrollView);
        selectPhotoDialog = new SelectPhotoDialog(mFragment);
        selectPhotoDialog.setCut(true);
        // 回调
        selectPhotoDialog.setOnCallback(this);
        // Prefill runs before the listeners below are attached, so its check call on the radio
        // group never reaches onCheckedChanged; initData sets sex itself for that reason.
        initData();
        txtSaveData.setOnClickListener(this);
        viewCamare.setOnClickListener(this);
        viewGallery.setOnClickListener(this);
        sexRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // Without a current user nothing is prefilled: the name stays empty, the id-0 button stays
        // checked, sex stays 0 and defaultImagePath stays null.
        UserInfo currentUser = Global.getInstance().getUserInfo();
        if (null != currentUser) {
            defaultImagePath = currentUser.getHeadUrl();
            onDelete();
            txtName.setText(currentUser.getNickName());
            // getSex is used directly as a button id, which works because the buttons' ids are the
            // sex values 0 and 1.
            sexRadioGroup.check(currentUser.getSex());
            sex = currentUser.getSex();
        }
    }

    /**
     * Stores the callback that SubmitDataThread runs after a successful save; set it before the
     * dialog is shown.
     */
    public void setCallBack(CallBack callBack) {
        savaOkCallBack = callBack;
    }

    /**
     * 创建个人信息 项
     */
    private TextView createColumnsTextView(String text) {
        TextView txtView = new TextView(context);
        txtView.setText(text);
        txtView.setGravity(Gravity.LEFT);
        txtView.setTextColor(Color.BLACK);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtView.setPadding(DisplayUtil.dip2px(context, 2),
                DisplayUtil.dip2px(context, 5), 0, 0);
        return txtView;
    }

    private View createSelectPicItemView(String icon, String text,
            String defaultpic, String pressedpic) {
        // Clickable so its pressed-state background reacts to touches; the click handling itself
        // is attached in initView.
        LinearLayout layout = new LinearLayout(context);
        // The text is kept only as a tag under R.id.small and is not drawn; the item shows just
        // its icon.
        layout.setTag(R.id.small, text);
        layout.setClickable(true);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
                context, defaultpic, pressedpic));
        ImageView imgIcon = new ImageView(context);
        imgIcon.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context,
                icon));
        layout.addView(imgIcon, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        return layout;
    }

    private RadioButton createRadioButton(String text, int sex) {
        RadioButton radioButton = new RadioButton(context);
        // Using the sex value as the view id lets onCheckedChanged take checkedId as the sex
        // directly; the same value is also stored as the tag.
        radioButton.setId(sex);
        radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setText(text);
        radioButton.setTag(sex);
        Drawable drawable = imageCacheUtil.getStateListDrawable(context,
                "userinfodialog_radio_defualt.png", "userinfodialog_radio_pressed.png");
        radioButton.setButtonDrawable(drawable);
        // Left padding equal to the custom drawable's width keeps the label from being drawn over
        // the button image.
        radioButton.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
        return radioButton;
    }

    private EditText createColumnsEditTextView() {
        EditText editText = new EditText(context);
        // Caps typed or pasted input at NAME_LENGTH characters (12); submitData still checks the
        // length again.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                NAME_LENGTH) });
        editText.setSingleLine();
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editText.setLines(1);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setTextColor(Color.BLACK);
        editText.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context,
                "uerinfo_edit.9.png"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtil.dip2px(context, 5);
        // Reuses the 5 dp top margin value as the left text padding and keeps the other paddings
        // the background gave the box.
        editText.setPadding(lp.topMargin, editText.getPaddingTop(),
                editText.getPaddingRight(), editText.getPaddingBottom());
        editText.setLayoutParams(lp);
        return editText;
    }

    @Override
    public void onClick(View v) {
        try {
            // Hides the soft keyboard from whichever view has focus before acting on any click;
            // errors here are only printed, so the click is still handled.
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dispatch is by identity against the three views on which initView registered this dialog
        // as listener.
        if (v == txtSaveData) {
            submitData();
        } else if (v == viewCamare) {
            selectPhotoDialog.camera();
        } else if (v == viewGallery) {
            selectPhotoDialog.gallery();
        }
    }

    @Override
    public void onResult(String path) {
        // A blank path or a file that does not exist only shows a toast; the previous thumbnail
        // and imagePath stay as they were.
        if (StringUtil.isBlank(path) || !new File(path).exists()) {
            Toast.makeText(context,
                    StringPropertiesUtil.getString("get_pic_failed"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Detaches the old bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap.
        headImageView.setImageBitmap(null);
        if (carmreBitmap != null && !carmreBitmap.isRecycled()) {
            carmreBitmap.recycle();
        }
        // This reduced copy is only for display; the full file path is what gets submitted as the
        // head URL.
        carmreBitmap = ImageUtil
                .compressImageByPath(path, 250, 250, 200);
        headImageView.setImageBitmap(carmreBitmap);
        imagePath=path;
    }

    /**
     * A Dialog receives no activity results from Android, so the host fragment or activity must
     * forward them here for a pick to reach onResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDelete() {

    }

    /**
     * 提交个人信息
     */
    private void submitData() {
        // Read from the box as typed, with no trimming; the same text is sent as the nickname
        // below.
        String name = txtName.getText().toString();
        // 昵称为空或超长
        if (StringUtil.isBlank(name) || name.length() > NAME_LENGTH) {
            Toast.makeText(
                    context,
                    StringPropertiesUtil
                            .getString("sava_userinfo_nickname_illegal_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // While a request is still running, further confirm taps do nothing, so the same profile
        // is not sent twice.
        if (null != submitDataThread && submitDataThread.isAlive()) {
            return;
        }
        
        // Falls back to an empty UserInfo when Global has no user, so the copies below read its
        // defaults.
        UserInfo uInfo = global.getUserInfo() != null ? global.getUserInfo() : new UserInfo();
        // A fresh object is built instead of editing the global one, so Global keeps its old user
        // until the server reports success.
        userinfo = new UserInfo();
        userinfo.setVip(uInfo.isVip());
        userinfo.setNickName(txtName.getText().toString());
        // Age is always sent as 18; the form has no age field.
        userinfo.setAge(18);
        userinfo.setSex(sex);
        userinfo.setSign(uInfo.getSign());
        // The area comes from Global's current city, not from the stored user.
        userinfo.setArea(global.getCity());
        userinfo.setSdkUserID(uInfo.getSdkUserID());
        userinfo.setFriend(uInfo.isFriend());
        userinfo.setGameList(uInfo.getGameList());
        userinfo.setPhone(uInfo.getPhone());
        userinfo.setSnsList(uInfo.getSnsList());
        // A picked image wins: after a gallery pick imagePath holds that file's path, otherwise
        // defaultImagePath (the existing head URL, or null) is sent.
        if(!StringUtil.isBlank(imagePath)){
            userinfo.setHeadUrl(imagePath);
        }else{
            userinfo.setHeadUrl(defaultImagePath);
        }
        submitDataThread = new SubmitDataThread(userinfo);
        submitDataThread.start();
        // The statistics event is logged as soon as the thread starts, whether or not the save
        // later succeeds.
        ClickStatisticsUtil.onEvent(context,StringPropertiesUtil.getString("edit_userinfo_title"), "SubmitUserInfo");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the button id, 0 or 1 as assigned in createRadioButton, so it is stored as
        // the sex unchanged.
        sex = checkedId;
    }

    /**
     * 修改用户信息请求
     */
    class SubmitDataThread extends Thread {
        /**
         * The UserInfo built by submitData; after a successful save this same object becomes
         * Global's user.
         */
        private UserInfo userInfo;

        public SubmitDataThread(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void run() {
            SensitiveWordUtil sensitiveWordUtil = SensitiveWordUtil
                    .getInstance();
            // A nickname containing a sensitive word only triggers a warning toast; nothing is
            // sent and the dialog stays open for another try.
            if (sensitiveWordUtil.isContentKeyWords(userInfo
                    .getNickName())) {
                final String tip = StringPropertiesUtil
                        .getString("sensitive_warn_tip");
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } else {
                // Blocking network call, which is why this work runs on a separate thread; its
                // boolean decides which branch the UI shows.
                final boolean result = ConnectionUtil.editUser(userInfo);
                BDLocation bdLocation=global.getBdLocation();
                // The location point is sent only when Global has a location fix, and it is sent
                // whether editUser succeeded or not.
                if(bdLocation!=null){
                    ConnectionUtil.createLbsPoi(bdLocation.getLongitude(), bdLocation.getLatitude(),Global.getInstance().getCity(),userInfo);
                }
                // The toast, the Global update and the dismiss all touch the UI, so they are
                // posted back to the activity's main thread.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!result) {
                            Toast.makeText(
                                    context,
                                    StringPropertiesUtil
                                            .getString("sava_userinfo_failed"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Global is updated before the dismiss and the callback, so code run
                            // by the callback already sees the new user.
                            Global.getInstance().setUserInfo(userInfo);
                            UserInfoDialog.this.dismiss();
                            savaOkCallBack.onCall();
                        }
                    }
                });

            }
        }
    }
}
