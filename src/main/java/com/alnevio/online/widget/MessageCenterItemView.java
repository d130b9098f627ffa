/*
 * Lays out one message row in code: a 50 dp avatar on the left, and to its right a bold name at
 * the top, a content line followed by a praise icon, and a time label level with the avatar's
 * bottom. Views are created and given ids first, then RelativeLayout rules link them by those ids,
 * then all are added. Callers fill the views through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

public class MessageCenterItemView extends RelativeLayout {
    /**
     * These ids need only be distinct within this layout, because the RIGHT_OF, BELOW and ALIGN
     * rules below find siblings by them.
     */
    private static final int headimageID = 1;
    private static final int nameID = 2;
    private static final int contenttextID = 4;
    private static final int timeID = 5;
    private static final int praiseimageID = 6;

    private ImageCacheUtil imageCacheUtil;
    private Context context;
    private ImageView headimage;
    private TextView nametext;
    private TextView contenttext;
    private ImageView praiseimage;
    private TextView timetext;

    public MessageCenterItemView(Context context) {
        super(context);
        this.context = context;
        imageCacheUtil = ImageCacheUtil.getInstance();
        initView();
    }

    private void initView() {

        //头像
        headimage = new ImageView(context);
        headimage.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "head_loading.png"));
        // The id must be set before the rules below are built, since addRule stores the value
        // getId returns at that moment.
        headimage.setId(headimageID);
        //昵称
        nametext = new TextView(context);
        nametext.setTextColor(Color.BLACK);
        nametext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nametext.setTypeface(null, Typeface.BOLD);
        nametext.setId(nameID);
        //内容
        contenttext = new TextView(context);
        contenttext.setId(contenttextID);
        contenttext.setTextColor(Color.GRAY);
        contenttext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        //点赞
        praiseimage = new ImageView(context);
        praiseimage.setId(praiseimageID);
        praiseimage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "zan_pressed.png"));
        //时间
        timetext = new TextView(context);
        timetext.setId(timeID);
        timetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // The avatar is square with 5 dp of margin on every side, so the text column to its right
        // starts 50 + 5 + 5 = 60 dp from the left edge.
        int headSize = DisplayUtil.dip2px(context, 50);
        LayoutParams headimageparam = new LayoutParams(headSize, headSize);
        headimageparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        headimageparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int headMargin = DisplayUtil.dip2px(context, 5);
        headimageparam.setMargins(headMargin, headMargin, headMargin, headMargin);

        LayoutParams nametparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_TOP lines the name's top up with the avatar's top, so both start 5 dp down.
        nametparam.addRule(RelativeLayout.ALIGN_TOP, headimage.getId());
        nametparam.addRule(RelativeLayout.RIGHT_OF, headimage.getId());

        LayoutParams textparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textparam.addRule(RelativeLayout.BELOW, nametext.getId());
        textparam.addRule(RelativeLayout.RIGHT_OF, headimage.getId());

        LayoutParams praiseparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        praiseparam.addRule(RelativeLayout.BELOW, nametext.getId());
        // The praise icon follows the content text on the same line under the name, so it shifts
        // right as the text grows.
        praiseparam.addRule(RelativeLayout.RIGHT_OF, contenttext.getId());

        LayoutParams timeparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The time label is tied to the avatar's bottom edge rather than to the content line, so
        // its height does not depend on the content.
        timeparam.addRule(RelativeLayout.ALIGN_BOTTOM, headimage.getId());
        timeparam.addRule(RelativeLayout.RIGHT_OF, headimage.getId());

        addView(headimage, headimageparam);
        addView(nametext, nametparam);
        addView(contenttext, textparam);
        addView(praiseimage, praiseparam);
        addView(timetext, timeparam);

        // Adds 5 dp below the row on top of the avatar's own bottom margin.
        setPadding(0, 0, 0, DisplayUtil.dip2px(context, 5));
    }

    public ImageView getHeadimage() {
        return headimage;
    }

    public TextView getNametext() {
        return nametext;
    }

    public TextView getContenttext() {
        return contenttext;
    }

    public ImageView getPraiseimage() {
        return praiseimage;
    }

    public TextView getTimetext() {
        return timetext;
    }
}
