/*
 * Builds a notice bar in code: an optional top image, and below it a nine-patch-backed row holding
 * a name label and a content box. The content box holds a scrolling single-line text plus a voice
 * label and a picture that start hidden. Callers fill and show these through the getters; nothing
 * here changes text, images or visibility after construction.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class MarqueeView extends RelativeLayout {
    private Context context;

    private TextView txtName;
    private TextView txtConent;
    private TextView txtVoice;
    private ImageView rookieImage;
    private ImageCacheUtil imageCacheUtil;
    private ImageView imageView;
    private RelativeLayout relaContent;

    public MarqueeView(Context context) {
        super(context);
        this.context = context;
        imageCacheUtil = ImageCacheUtil.getInstance();
        initView();
        // Padding goes on the outer layout after the children are added: 5 dp on the sides, 3 dp
        // top and bottom.
        setPadding(DisplayUtil.dip2px(context, 5),
                DisplayUtil.dip2px(context, 3),
                DisplayUtil.dip2px(context, 5),
                DisplayUtil.dip2px(context, 3));
    }

    private void initView() {
        rookieImage = new ImageView(context);
        // A fixed id lets the other children name this image in BELOW rules; it starts GONE and is
        // shown only by a caller through getRookieImage.
        rookieImage.setId(789);
        rookieImage.setAdjustViewBounds(true);
        rookieImage.setVisibility(View.GONE);
        rookieImage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "rookie_maquee.png"));
        android.widget.RelativeLayout.LayoutParams rookieImageParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rookieImageParams.addRule(ALIGN_PARENT_TOP);
        rookieImageParams.addRule(CENTER_HORIZONTAL);
        addView(rookieImage, rookieImageParams);

        RelativeLayout layout_root = new RelativeLayout(context);
        layout_root.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "marquee_bg.9.png"));
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.BELOW, rookieImage.getId());
        addView(layout_root, rootParams);

        txtName = new TextView(context);
        // This id is what relaContent's RIGHT_OF rule points to, so the content box starts just
        // after the name.
        txtName.setId(1);
        txtName.setText("李四你好");
        // At most four ems wide on a single line; a longer name is cut at the end with an
        // ellipsis.
        txtName.setMaxEms(4);
        txtName.setSingleLine(true);
        txtName.setEllipsize(TextUtils.TruncateAt.END);
        txtName.setTextColor(Color.WHITE);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtName.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "game_comment_bg.9.png", "game_comment_pressed_bg.9.png"));
        txtName.setPadding(DisplayUtil.dip2px(context, 10),
                DisplayUtil.dip2px(context, 7),
                DisplayUtil.dip2px(context, 10),
                DisplayUtil.dip2px(context, 7));

        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RelativeLayout.BELOW, rookieImage.getId());
        params.setMargins(0, DisplayUtil.dip2px(context, 3), 0, 0);

        layout_root.addView(txtName, params);


        relaContent = new RelativeLayout(context);
        relaContent.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "findlayout.9.png"));
        relaContent.setPadding(0, DisplayUtil.dip2px(context, 7), 0, DisplayUtil.dip2px(context, 7));
        LayoutParams conParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // conParams is one LayoutParams object shared by all three children of relaContent, so any
        // later edit to it moves the text, the voice label and the picture together.
        conParams.addRule(ALIGN_PARENT_LEFT);
        conParams.setMargins(DisplayUtil.dip2px(context, 4), 0, DisplayUtil.dip2px(context, 1), 0);
        conParams.addRule(RelativeLayout.BELOW, rookieImage.getId());


        txtConent = new TextView(context);
        txtConent.setSingleLine(true);
        // Android scrolls MARQUEE text only in a single-line TextView that is focused or selected,
        // which is why it is made focusable here.
        txtConent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtConent.setFocusable(true);
        txtConent.setFocusableInTouchMode(true);
        txtConent.setText("你们在哪里更和规范化个推广和丰田和个人怕");
        txtConent.setTextColor(Color.BLACK);
        txtConent.setGravity(Gravity.LEFT);
        relaContent.addView(txtConent, conParams);

        txtVoice = new TextView(context);
        txtVoice.setVisibility(View.GONE);
        txtVoice.setText("语音");
        txtVoice.setTextColor(Color.WHITE);
        txtVoice.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "blue_two_btn_default.9.png"));
        relaContent.addView(txtVoice, conParams);


        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        imageView.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "marquee_picture.png"));
        relaContent.addView(imageView, conParams);


        android.widget.RelativeLayout.LayoutParams relaContentParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relaContentParams.addRule(RelativeLayout.RIGHT_OF, txtName.getId());
        relaContentParams.addRule(CENTER_VERTICAL);
        relaContentParams.setMargins(DisplayUtil.dip2px(context, 5), 0, 0, 0);
        layout_root.addView(relaContent, relaContentParams);

    }

    public TextView getTxtName() {
        return txtName;
    }

    public TextView getTxtVoice() {
        return txtVoice;
    }

    /**
     * 内容view
     */
    public TextView getTxtConent() {
        return txtConent;
    }

    /**
     * 图片
     */
    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getRookieImage() {
        return rookieImage;
    }

}
