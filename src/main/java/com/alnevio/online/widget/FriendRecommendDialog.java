/*
 * Shows a dialog of recommended friends in a two-column grid of checkable items, with a back icon,
 * a change-batch button and a batch-follow button. setData supplies the list and builds the
 * adapter that owns the check states. The follow button joins the checked users' SDK ids into one
 * string and hands it to a PostFriendRecommend worker thread. The worker calls ConnectionUtil off
 * the UI thread and posts UI work back through runOnUiThread: after a follow it stores the result
 * in friendRultsCode and dismisses, and after a refresh it refills data and rebuilds the adapter.
 * The data list is shared between the dialog and that worker.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.adapter.FriendRecommendadapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *                     好友推荐dialog
 * 
 */
public class FriendRecommendDialog extends Dialog implements View.OnClickListener {

    private FriendRecommendGridView grid;
    private FriendRecommendadapter dialogAdapter;
    private RelativeLayout relaRoot, relaTip, relaGrid;
    private ImageView tipImage;
    private Button btn;
    private Activity mActivity;
    private TextView tx;
    private Button changeBtn;
    /**
     * Public outcome code. It is 3 (friendRultsBack) after back or change, 1 after a successful
     * batch follow and 0 after a failed one, and it starts at 0.
     */
    public int friendRultsCode = 0;
    /**
     * This is the list behind the grid; setData keeps the caller's reference and the refresh path
     * mutates this same list in place.
     */
    private ArrayList<UserInfo> data;
    /**
     * Holds positions of checked grid items, cleared and rebuilt on each follow click; the change
     * click also reads it.
     */
    private ArrayList<Integer> listItemID;
    public static final int friendRultsBack = 3;

    /**
     * requestWindowFeature must run before any content is added to the window, so the title is
     * removed here before initView calls addContentView.
     */
    public FriendRecommendDialog(Activity mActivity) {
        super(mActivity);
        SystemUtil.hideSoftInputMethod(mActivity);
        this.mActivity = mActivity;
        listItemID = new ArrayList<Integer>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        initView();
    }

    /**
     * A null list closes the dialog at once. Otherwise a fresh adapter is built over the list,
     * which also resets every check, because the checks live in the adapter.
     */
    public void setData(ArrayList<UserInfo> data) {
        this.data = data;
        if(data == null) {
            dismiss();
        } else {
            dialogAdapter = new FriendRecommendadapter(mActivity, data);
            grid.setAdapter(dialogAdapter);
        }
    }

    void initView() {
        // The root layout is placed inside this ScrollView so the whole dialog scrolls; that is
        // why the grid below measures itself to its full height.
        ScrollView sv = new ScrollView(mActivity);
        // 1.根布局
        relaRoot = new RelativeLayout(mActivity);
        relaRoot.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "frienddynamic_bg_white.9.png"));
        RelativeLayout.LayoutParams rootparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relaRoot.setLayoutParams(rootparams);
        // 2.提示框
        relaTip = new RelativeLayout(mActivity);
        // The tip bar needs an id because the grid area is placed BELOW it.
        relaTip.setId(40);
        relaTip.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "recommend_bg.png"));
        RelativeLayout.LayoutParams relaTipparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaTip.setLayoutParams(relaTipparams);
        // 2.2提示文字
        TextView tipText = new TextView(mActivity);
        tipText.setText("好友推荐");
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipText.setTextColor(Color.BLACK);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tipTextparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipTextparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relaTip.addView(tipText, tipTextparams);
        // 2.3提示图片
        tipImage = new ImageView(mActivity);
        // The back icon swaps between default and pressed backgrounds and draws a fixed icon on
        // top; its click is handled in onClick.
        tipImage.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(mActivity,
                "friendrecommen_back_default.png", "friendrecommen_back_pressed.png"));
        tipImage.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "friendrecommen_back_icon.png"));
        tipImage.setOnClickListener(this);
        tipImage.setPadding(DisplayUtil.dip2px(mActivity, 7), 0, DisplayUtil.dip2px(mActivity, 7),
                0);
        RelativeLayout.LayoutParams tipImageparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipImageparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipImageparams.addRule(RelativeLayout.CENTER_VERTICAL);
        tipImageparams.rightMargin = DisplayUtil.dip2px(mActivity, 7);
        tipImageparams.topMargin = DisplayUtil.dip2px(mActivity, 7);
        tipImageparams.bottomMargin = DisplayUtil.dip2px(mActivity, 7);
        relaTip.addView(tipImage, tipImageparams);
        relaRoot.addView(relaTip);// 根布局添加tip
        // 3.中间部分
        relaGrid = new RelativeLayout(mActivity);
        relaGrid.setPadding(0, DisplayUtil.dip2px(mActivity, 5), 0, DisplayUtil.dip2px(mActivity, 7));
        RelativeLayout.LayoutParams relaGridparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaGridparams.addRule(RelativeLayout.BELOW, relaTip.getId());
        relaGridparams
                .setMargins(0, DisplayUtil.dip2px(mActivity, 10), 0, DisplayUtil.dip2px(mActivity, 3));
        relaGrid.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, ""));
        relaGrid.setLayoutParams(relaGridparams);
        // 3.1 GridView
        grid = new FriendRecommendGridView(mActivity);
        grid.setSelector(android.R.color.transparent);
        // Ids 1 and 2 on the grid and the intro text are anchors for the BELOW rules that stack
        // the intro, change button and follow button under the grid.
        grid.setId(1);
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(0);
        // The grid has two columns with no spacing; item look and check handling come from
        // FriendRecommendadapter.
        grid.setNumColumns(2);
        RelativeLayout.LayoutParams gridparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
        gridparams.bottomMargin = DisplayUtil.dip2px(mActivity, 5);
        relaGrid.addView(grid, gridparams);
        // 3.2 介绍文字
        tx = new TextView(mActivity);
        tx.setId(2);
        tx.setText(StringPropertiesUtil.getString("friendrecommend_popupwindow_tip"));
        tx.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "friend_introduce.png"));
        tx.setPadding(DisplayUtil.dip2px(mActivity, 8), DisplayUtil.dip2px(mActivity, 5), DisplayUtil.dip2px(mActivity, 8), 0);
        RelativeLayout.LayoutParams txparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txparams.addRule(RelativeLayout.BELOW, grid.getId());
        txparams
                .setMargins(DisplayUtil.dip2px(mActivity, 12), 0, DisplayUtil.dip2px(mActivity, 12), 0);
        relaGrid.addView(tx, txparams);
        // 3.3 换一批
        changeBtn = new Button(mActivity);
        changeBtn.setText(StringPropertiesUtil.getString("change_friend"));
        changeBtn.setTextColor(Color.WHITE);
        changeBtn.setId(602);
        changeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        changeBtn.setOnClickListener(this);
        changeBtn.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(mActivity, "userinfo_addfrind_bg.png",
                "userinfo_addfrind_bg_pressed.png"));
        RelativeLayout.LayoutParams changeparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeparams.addRule(RelativeLayout.BELOW, tx.getId());
        changeparams
                .setMargins(DisplayUtil.dip2px(mActivity, 12), DisplayUtil.dip2px(mActivity, 10), DisplayUtil.dip2px(mActivity, 12), 0);
        relaGrid.addView(changeBtn, changeparams);
        
     // 3.4 批量关注
        btn = new Button(mActivity);
        btn.setText(StringPropertiesUtil.getString("add_friend"));
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(mActivity, "userinfodialog_send.png",
                "userinfodialog_send_pressed.png"));
        btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listItemID.clear();// 保证临时的数据只有一份
				// 1找出选中的id
				for (int i = 0; i < dialogAdapter.mChecked.size(); i++) {
					if (dialogAdapter.mChecked.get(i).booleanValue()) {
						listItemID.add(i);
					}
				}

				// 2有选择，再执行下面
				if (listItemID.size() != 0) {
					// 3.发送请求
					String addID = "";
					// Worked example: with checks [true, false, true] and users whose SDK ids are
					// 7, 8 and 9, listItemID is [0, 2] and addID becomes "7,9," with a trailing
					// comma.
					for (int i = 0; i < listItemID.size(); i++) {
						addID += data.get(listItemID.get(i)).getSdkUserID() + ",";
					}
					PostFriendRecommend friend = new PostFriendRecommend(addID, mActivity, 1);
					friend.start();// 发送
				} else {
					Toast.makeText(mActivity,
							StringPropertiesUtil.getString("no_selected"),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
        RelativeLayout.LayoutParams imagebtnparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imagebtnparams.addRule(RelativeLayout.BELOW, changeBtn.getId());
        imagebtnparams.addRule(RelativeLayout.ALIGN_BOTTOM, relaGrid.getId());
        imagebtnparams
                .setMargins(DisplayUtil.dip2px(mActivity, 12), DisplayUtil.dip2px(mActivity, 10), DisplayUtil.dip2px(mActivity, 12), DisplayUtil.dip2px(mActivity, 10));
        relaGrid.addView(btn, imagebtnparams);
        
        // 整体添加
        relaRoot.addView(relaGrid);// 根布局添加Grid
        sv.addView(relaRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        addContentView(sv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the back icon and the change button are routed here; the follow button has its own
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v == tipImage) {
            // 点击返回
            friendRultsCode = friendRultsBack;
            dismiss();
        } else if (v == changeBtn) {
        	// 换一批，0 代表换一批
            friendRultsCode = 3;
            String addID = "";
            for (int i = 0; i < listItemID.size(); i++) {
                addID += data.get(listItemID.get(i)).getSdkUserID() + ",";
            }
            // Mode 0 fetches a new batch. The dialog stays open, and the grid is rebuilt once the
            // data arrives.
            PostFriendRecommend friend = new PostFriendRecommend(addID, mActivity, 0);
            friend.start();
        }
    }

    /**
     * This grid reports its full content height so it can sit inside the ScrollView without
     * scrolling on its own.
     */
    class FriendRecommendGridView extends GridView {
        public FriendRecommendGridView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's size bits,
            // because the top two bits hold the mode. With AT_MOST, GridView measures every row
            // rather than one, so the ScrollView sees the whole grid.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    /**
     * This worker thread keeps the ConnectionUtil calls off the UI thread; each view change it
     * makes, dismiss or setData, is posted back with runOnUiThread.
     */
    class PostFriendRecommend extends Thread {
        // 选中的用户id，用逗号隔开
        private String userIds;
        private Activity mActivity;
        private int mode;

        public PostFriendRecommend(String userIds, Activity mActivity, int mode) {
            super();
            this.userIds = userIds;
            this.mActivity = mActivity;
            // 0换一批，1批量关注
            this.mode = mode;
        }

        @Override
        public void run() {
            // Any mode other than 1 is treated as a refresh.
            if (mode == 1) {
                // 批量关注
                RequestResult<JSONObject> result = ConnectionUtil.batchFollowFriend(userIds);
                // Only request code 1 counts as success. friendRultsCode is written before dismiss
                // is posted, so it already holds the result when the dialog closes.
                if (result.getRequestCode() == 1) {
                    // 请求成功
                    friendRultsCode = 1;
                } else {
                    friendRultsCode = 0;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } else {
                // 换一批
                RequestResult<ArrayList<UserInfo>> dataRecommendedFriend = ConnectionUtil
                        .getRecommendedFriend();
                // If the request code is not 1 or the list is null, nothing changes: no toast
                // appears and the current grid stays.
                if (dataRecommendedFriend.getRequestCode() == 1 && dataRecommendedFriend.getResultObject()!=null) {
                    // Refilled in place, the list that setData received gets a new adapter, whose
                    // checks match the new batch's size.
                    final ArrayList<UserInfo> newData = dataRecommendedFriend.getResultObject();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data.clear();
                            // 用后台返回的最新数据替换
                            data.addAll(0, newData);
                            setData(data);
                        }
                    });
                }
            }
        }
    }
}
