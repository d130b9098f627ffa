/*
 * Builds a floating control from an image button pinned to the top right and a full-size
 * translucent overlay, hidden at first. The overlay is added later, so it draws above the button.
 * It centers a dialog row of three buttons, each a container with a state-list background around
 * an icon. No listeners are set here; the getters expose the button, the overlay, the dialog row
 * and each of the three buttons.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class FloatView extends FrameLayout {
    private ImageCacheUtil imageCacheUtil;
    private LinearLayout layoutSocial;
    private ImageView suspensionBtn;
    private LinearLayout dialogLayout;
    private View btnMessage, btnSocial, btnAudio;
    private Context mContext;

    public FloatView(Context context) {
        super(context);
        mContext = context;
        imageCacheUtil = ImageCacheUtil.getInstance();
        initView();
    }

    private void initView() {
        suspensionBtn = new ImageView(mContext);

        suspensionBtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext,
                "fubiao.png"));
        FrameLayout.LayoutParams suspensionBtnParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        suspensionBtnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        this.addView(suspensionBtn, suspensionBtnParams);

        layoutSocial = new LinearLayout(mContext);
        // Alpha 150 of 255 on black dims whatever lies under the overlay.
        layoutSocial.setBackgroundColor(Color.argb(150, 0, 0, 0));
        layoutSocial.setGravity(Gravity.CENTER);
        // GONE keeps the overlay hidden and out of layout until its visibility is changed.
        layoutSocial.setVisibility(View.GONE);
        dialogLayout = new LinearLayout(mContext);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext,
                "float_bg.9.png"));

        int hmargin = DisplayUtil.dip2px(mContext, 5);
        int vmargin = DisplayUtil.dip2px(mContext, 10);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // All three buttons share this one params object, giving each 5 dp of horizontal and 10 dp
        // of vertical margin.
        lp.setMargins(hmargin, vmargin, hmargin, vmargin);
        // 社区 顺序修改在这里更改就可以
        btnSocial = createBtn("dialog_social.png",
                "blue_btn_default.9.png",
                "blue_btn_default.9.png",
                mContext);
        dialogLayout.addView(btnSocial, lp);

        // 聊天
        btnAudio = createBtn("dialog_chat.png",
                "blue_two_btn_default.9.png",
                "blue_two_btn_default.9.png",
                mContext);
        dialogLayout.addView(btnAudio, lp);
        // 消息
        btnMessage = createBtn("dialog_message.png",
                "orange_btn_default.9.png",
                "orange_btn_default.9.png",
                mContext);
        dialogLayout.addView(btnMessage, lp);

        layoutSocial.addView(dialogLayout);
        // FrameLayout converts these params to its own type when the view is added; MATCH_PARENT
        // in both directions makes the overlay cover the whole widget, suspension button included.
        LinearLayout.LayoutParams layoutSocialParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(layoutSocial, layoutSocialParams);
    }

    /**
     * Returns the container rather than the icon, so the whole background area is the view the
     * getters hand out. picNormal and picPressed form its state-list background, and path names
     * the icon, which gets 10 dp margins on the left and right.
     */
    private View createBtn(String path, String picNormal, String picPressed, Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(
                context, picNormal, picPressed));
        ImageView btnSocial = new ImageView(context);
        btnSocial.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, path));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DisplayUtil.dip2px(context, 10);
        lp.rightMargin = DisplayUtil.dip2px(context, 10);
        layout.addView(btnSocial, lp);
        return layout;
    }

    /**
     * @return the layoutSocial
     */
    public LinearLayout getLayoutSocial() {
        return layoutSocial;
    }

    /**
     * @return the dialogLayout
     */
    public LinearLayout getDialogLayout() {
        return dialogLayout;
    }

    /**
     * @return the suspensionBtn
     */
    public ImageView getSuspensionBtn() {
        return suspensionBtn;
    }

    /**
     * @return the btnSocial
     */
    public View getBtnSocial() {
        return btnSocial;
    }

    /**
     * @return the btnAudio
     */
    public View getBtnAudio() {
        return btnAudio;
    }

    /**
     * @return the btnMessage
     */
    public View getBtnMessage() {
        return btnMessage;
    }

}
