/*
 * Builds one row of the hall list in code. The top line shows the room name and the room number.
 * The bottom line has the host label and host name on the left and a lock icon plus the user count
 * on the right. The constructor runs initView once, and the caller then fills the row through the
 * getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

/**
 * 类说明:大厅单个列表视图
 * 
 */
public class AudioHallItemView extends LinearLayout {

	private Context mContext;
	private TextView txtRoomName, txtNumber, txtMaster, txtUserNum;
	private ImageView imgLock;

	public AudioHallItemView(Context context) {
		super(context);

		mContext = context;

		initView();
	}

	/**
	 * In the bottom RelativeLayout the right container gets id 10, so the left container can be
	 * placed LEFT_OF it.
	 */
	void initView() {

		ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();

		int hPadding = DisplayUtil.dip2px(mContext, 10);
		int vPadding = DisplayUtil.dip2px(mContext, 5);

		/* 创建视图容器的背景边距 */
		setPadding(hPadding, vPadding, hPadding, vPadding);
		/* 视图布局方向为垂直 */
		setOrientation(LinearLayout.VERTICAL);

		/* 创建上容器 */
		LinearLayout layoutTop = new LinearLayout(mContext);
		addView(layoutTop, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		/* 创建大厅名称 */
		txtRoomName = new TextView(mContext);
		txtRoomName.setSingleLine();
		txtRoomName.setTextColor(0xFF000000);
		txtRoomName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Zero width with weight 1 gives the name all the space the number does not need, so a
		// long single-line name is cut off rather than pushing the number out of the row.
		layoutTop.addView(txtRoomName, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f));

		/* 创建大厅编号 */
		txtNumber = new TextView(mContext);
		txtNumber.setId(100);
		txtNumber.setTextColor(Color.GRAY);
		txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.rightMargin = DisplayUtil.dip2px(mContext, 20);
		layoutTop.addView(txtNumber, llp);

		/* 创建下容器 */
		RelativeLayout layoutButtom = new RelativeLayout(mContext);
		addView(layoutButtom, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		/* 创建右容器 */
		LinearLayout lbRight = new LinearLayout(mContext);
		lbRight.setGravity(Gravity.BOTTOM);
		// This id exists only for the LEFT_OF rule below and must differ from the other ids in
		// layoutButtom.
		lbRight.setId(10);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutButtom.addView(lbRight, lp);

		/* 创建锁 */
		imgLock = new ImageView(mContext);
		imgLock.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext,
				"lock.png"));
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Reuses the 5 dp vertical padding as the gap between the lock and the user count.
		llp1.rightMargin = vPadding;
		lbRight.addView(imgLock, llp1);

		/* 创建人数 */
		txtUserNum = new TextView(mContext);
		txtUserNum.setGravity(Gravity.CENTER);
		txtUserNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtUserNum.setTextColor(0xFFFFFFFF);
		txtUserNum.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mContext, "room_num_bg.png"));
		lbRight.addView(txtUserNum);

		/* 创建左容器 */
		LinearLayout lbLeft = new LinearLayout(mContext);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The left container fills the width left of the right container, so the host name never
		// runs under the lock and count.
		lp1.addRule(RelativeLayout.LEFT_OF, lbRight.getId());
		layoutButtom.addView(lbLeft, lp1);

		/* 创建主持人 */
		TextView txtMasterTip = new TextView(mContext);
		txtMasterTip.setText(StringPropertiesUtil.getString("room_master"));
		txtMasterTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtMasterTip.setTextColor(Color.GRAY);
		lbLeft.addView(txtMasterTip);

		txtMaster = new TextView(mContext);
		txtMaster.setSingleLine();
		txtMaster.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtMaster.setTextColor(Color.GRAY);
		lbLeft.addView(txtMaster);
	}

	/**
	 * These getters let the caller set the room name, number, host, user count and lock image for
	 * each row.
	 */
	public TextView getTxtRoomName() {
		return txtRoomName;
	}

	public TextView getTxtNumber() {
		return txtNumber;
	}

	public TextView getTxtMaster() {
		return txtMaster;
	}

	public TextView getTxtUserNum() {
		return txtUserNum;
	}

	public ImageView getImgLock() {
		return imgLock;
	}

}
