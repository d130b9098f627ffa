/*
 * Builds one 50-high popup menu row in code: an inner RelativeLayout with a state-list background
 * holds an icon on the left and a white 16sp label to its right. The two getters let callers set
 * the icon and text.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 更多popupWindow item的view
 * 
 */
public class MorePopupWindowItemView extends RelativeLayout {

    private TextView conTxt;
    private ImageView iconImage;
    
    public MorePopupWindowItemView(Context context) {
        super(context);
        
        RelativeLayout layout = new RelativeLayout(context);
        // The background comes from getStateListDrawable, given the pressed-image name
        // home_title_btn_pressed.png.
        layout.setBackgroundDrawable(ImageCacheUtil.getInstance().getStateListDrawable(context, "", "home_title_btn_pressed.png"));
        iconImage = new ImageView(context);
        // Id 1 lets the label's RIGHT_OF rule refer to the icon, so it must be set before that
        // rule is built.
        iconImage.setId(1);
        LayoutParams iconparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconparams.addRule(ALIGN_PARENT_LEFT);
        iconparams.addRule(CENTER_VERTICAL);
        iconparams.setMargins(DisplayUtil.dip2px(context, 12), 0, 0, 0);
        layout.addView(iconImage, iconparams);
        
        conTxt = new TextView(context);
        conTxt.setTextColor(Color.WHITE);
        conTxt.setId(2);
        conTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(RIGHT_OF, iconImage.getId());
        lp.setMargins(DisplayUtil.dip2px(context, 11), 0, 0, 0);
        layout.addView(conTxt, lp);
        
        // The inner layout fills the row's width, and its height is fixed at
        // DisplayUtil.dip2px(context, 50).
        LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 50));
        addView(layout, lp1);
    }

    public TextView getConTxt() {
        return conTxt;
    }

    public ImageView getIconImage() {
        return iconImage;
    }
}
