/*
 * Shows a short-lived "+1" badge with a like icon, centred above an anchor view. Each show
 * schedules this object's run on a Handler, which dismisses the popup after 700 ms unless the
 * activity is finishing.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevio.online.utils.ImageCacheUtil;

public class NicePopupWindow extends PopupWindow implements Runnable {

	private Activity mContext;
	
	private Handler mHandler = new Handler();
	
	/**
	 * 点赞提示显示时长（毫秒）
	 */
	private static int durationMillis = 700;
	
	public NicePopupWindow(Activity context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public NicePopupWindow(Context context) {
		// The context must be an Activity; any other type makes the cast throw ClassCastException.
		this((Activity)context);
	}

	void init() {
		setAnimationStyle(-1);
		setBackgroundDrawable(new BitmapDrawable());
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setGravity(Gravity.CENTER);
		
		ImageView imageView = new ImageView(mContext);
		Drawable drawble = ImageCacheUtil.getInstance().loadResDrawable(mContext,"zan_pressed.png");
		imageView.setBackgroundDrawable(drawble);
		layout.addView(imageView);
		TextView txtView = new TextView(mContext);
		txtView.setClickable(false);
		txtView.setText(" +1");
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtView.setTextColor(Color.argb(0xFF, 0x75, 0xb0, 0x08));
		layout.addView(txtView);
		
		setContentView(layout);
		
		// Icon width plus the text size for each of the three characters of " +1"; for example,
		// 40px + 28px × 3 = 124px.
		setWidth((int)(drawble.getIntrinsicWidth() + txtView.getTextSize() * txtView.getText().length()));
		setHeight(drawble.getIntrinsicHeight());
		update();
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		if(mContext.isFinishing()){
			return;
		}
		// The x offset centres the badge on the anchor. The y offset lifts it above the anchor:
		// with an anchor 100px tall and a badge 40px tall, yoff is -160, so the badge ends 20px
		// above the anchor's top.
		super.showAsDropDown(anchor, anchor.getWidth()/2-getWidth()/2, -anchor.getHeight() - getHeight() - getHeight()/2);
		delayedDismiss(durationMillis);
	}

	private void delayedDismiss(int delayed) {
		// Removing any pending run first means a repeated show restarts the full delay.
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, delayed);
	}

	@Override
	public void run() {
		if(mContext.isFinishing()){
			return;
		}
		dismiss();
	}
}
