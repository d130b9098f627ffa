/*
 * Builds, entirely in code, one chat-list row that holds an incoming message on the left, an
 * outgoing message on the right and a centered group system-message block, all in a single
 * RelativeLayout. The constructor runs initView once. initView creates every child and gives it an
 * id so that RelativeLayout rules can place siblings against each other. It also hides the
 * optional pieces with GONE: the voice and picture views, the unread and unsend icons, the
 * progress bar and the system block. Drawables are loaded by asset file name through the
 * ImageCacheUtil singleton. The getters hand out the child views, so other code fills in text and
 * images and switches visibility; the row itself never chooses which side to show.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 更多聊天item的界面
 *
 */
public class MoreChatsItemView extends RelativeLayout {

    /**
     * Held so initView can build children and size them; the constructor sets it before calling
     * initView.
     */
    private Context context;
    TextView friendName;
    TextView myName;
    private ImageView friendheadimage;
    private TextView friendchattime;
    private LinearLayout mychatdetailslayout;
    private LinearLayout friendchatlayout;
    private TextView friendchatdetails;
    private ImageView friendchatvoice;
    private ImageView friendPicImage;

    private ImageView myheadimage;
    private TextView mychattime, txtSysMsgTime;
    private LinearLayout mychatlayout;
    private TextView mychatdetails, txtSysMsgDetails;
    private ImageView mychatvoice;
    private ImageView myPicImage;

    private ProgressBar onload;
    private ImageView unsend;
    private ImageView unread;
    private ImageCacheUtil imageCacheUtil;
    private LinearLayout groupSysMesagelayout;

    public MoreChatsItemView(Context context) {
        super(context);
        // Must come before initView, because initView reads this field for every child and every
        // size conversion.
        this.context = context;
        initView();
    }

    private void initView() {
        // Sizes computed once with DisplayUtil.dip2px from 5, 10 and 50 and reused below.
        int fiveMargins = DisplayUtil.dip2px(context, 5);
        int tenMargins = DisplayUtil.dip2px(context, 10);
        // The 50 value serves twice: as the system block's right margin and as the outgoing row's
        // left margin, keeping both clear of one edge.
        int  chatdetailsMargins = DisplayUtil.dip2px(context, 50);

        imageCacheUtil = ImageCacheUtil.getInstance();

        // 好友头像
        int headsize = DisplayUtil.dip2px(context, 45);
        // The head is a FrameLayout with the head image added first and the ivTop overlay second,
        // so the overlay draws over the image; both fill the frame. Id 1 is the anchor for the
        // friend's name, time and bubble rules.
        FrameLayout friendHeadLayout = new FrameLayout(context);
        friendHeadLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "head_cover.9.png"));
        friendHeadLayout.setId(1);
        friendheadimage = new ImageView(context);

        ImageView ivTop = new ImageView(context);
        ivTop.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
        FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        friendHeadLayout.addView(friendheadimage, headImageLp);
        friendHeadLayout.addView(ivTop, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A fixed headsize square, pinned to the left edge with the 10 margin on every side.
        LayoutParams friendheadparam = new LayoutParams(
                headsize, headsize);
        friendheadparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        friendheadparam.setMargins(tenMargins, tenMargins, tenMargins, tenMargins);
        addView(friendHeadLayout, friendheadparam);

        // Limited to one line of at most 7 ems, so a long name is cut in the middle with an
        // ellipsis. Id 10002 anchors the time beside it and the bubble below it.
        friendName = new TextView(context);
        friendName.setMaxEms(7);
        friendName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        friendName.setSingleLine();
        friendName.setId(10002);
        friendName.setTextColor(Color.BLACK);
        LayoutParams friendnameparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        friendnameparam.addRule(ALIGN_TOP, friendHeadLayout.getId());
        friendnameparam.addRule(RIGHT_OF, friendHeadLayout.getId());
        addView(friendName, friendnameparam);

        // Sits right after the name on the same text baseline, 5 apart.
        friendchattime = new TextView(context);
        friendchattime.setTextColor(Color.GRAY);
        friendchattime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        friendchattime.setId(2);
        LayoutParams friendchattimeparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        friendchattimeparam.addRule(ALIGN_TOP, friendHeadLayout.getId());
        friendchattimeparam.addRule(RIGHT_OF, friendName.getId());
        friendchattimeparam.addRule(ALIGN_BASELINE, friendName.getId());
        friendchattimeparam.leftMargin = DisplayUtil.dip2px(context, 5);
        addView(friendchattime, friendchattimeparam);

        // 好友的聊天布局
        friendchatlayout = new LinearLayout(context);
        friendchatlayout.setGravity(Gravity.CENTER);
        friendchatlayout.setId(3);
        friendchatlayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "friendchatbg_default.9.png"));
        LayoutParams friendchatlayoutparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        friendchatlayoutparam.addRule(BELOW, friendName.getId());
        friendchatlayoutparam.addRule(RIGHT_OF, friendHeadLayout.getId());
        addView(friendchatlayout, friendchatlayoutparam);

        friendchatvoice = new ImageView(context);
        friendchatvoice.setAdjustViewBounds(true);
        friendchatvoice.setId(4);
        friendchatvoice.setVisibility(View.GONE);
        friendchatvoice.setPadding(0, 0, 0, 0);
        // setLayerType exists only from Honeycomb on, so the check keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            friendchatvoice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LayoutParams friendchatvoiceparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        friendchatvoiceparam.addRule(ALIGN_PARENT_LEFT);
        friendchatlayout.addView(friendchatvoice, friendchatvoiceparam);

        // 图片视图
        friendPicImage = new ImageView(context);
        friendPicImage.setVisibility(View.GONE);
        LayoutParams friendPicImageparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        friendPicImageparam.addRule(CENTER_IN_PARENT);
        friendchatlayout.addView(friendPicImage, friendPicImageparam);


        // Message text, capped at 11 ems wide, with a 4 left pad and the line.png image as
        // background.
        friendchatdetails = new TextView(context);
        friendchatdetails.setMaxEms(11);
        friendchatdetails.setPadding(DisplayUtil.dip2px(context, 4), 0, 0, 0);
        friendchatdetails.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "line.png"));
        friendchatdetails.setTextColor(Color.BLACK);
        friendchatdetails.setId(612);
        friendchatdetails.setGravity(Gravity.CENTER_VERTICAL);
        friendchatdetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams friendchatdetailsparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        friendchatdetailsparam.addRule(RIGHT_OF, friendchatvoice.getId());
        friendchatdetailsparam.addRule(CENTER_IN_PARENT);
        friendchatlayout.addView(friendchatdetails, friendchatdetailsparam);

        // 未读
        RelativeLayout unreadLayout = new RelativeLayout(context);
        LayoutParams unreadLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unreadLayoutParams.addRule(ALIGN_BOTTOM, friendchatlayout.getId());
        unreadLayoutParams.addRule(ALIGN_TOP, friendchatlayout.getId());
        unreadLayoutParams.addRule(RIGHT_OF, friendchatlayout.getId());
        addView(unreadLayout, unreadLayoutParams);
        unread = new ImageView(context);
        unread.setImageDrawable(imageCacheUtil.loadResDrawable(context, "chat_unread.png"));
        unread.setVisibility(View.GONE);
        LayoutParams unreadParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unreadParams.addRule(CENTER_VERTICAL);
        unreadLayout.addView(unread, unreadParams);

        // 以下是群消息、用户添加、退出消息总的布局
        groupSysMesagelayout = new LinearLayout(context);
        groupSysMesagelayout.setGravity(Gravity.CENTER);
        groupSysMesagelayout.setOrientation(LinearLayout.VERTICAL);
        groupSysMesagelayout.setId(123);
        LayoutParams groupSysMesagelayoutparam = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        groupSysMesagelayoutparam.addRule(CENTER_IN_PARENT);
        groupSysMesagelayoutparam.rightMargin = chatdetailsMargins;
        addView(groupSysMesagelayout, groupSysMesagelayoutparam);

        // 群聊消息的时间
        txtSysMsgTime = new TextView(context);
        txtSysMsgTime.setTextColor(Color.GRAY);
        txtSysMsgTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txtSysMsgTime.setId(22);
        LayoutParams txtSysMsgTimeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 群聊的具体消息。
        txtSysMsgDetails = new TextView(context);
        txtSysMsgDetails.setTextColor(Color.WHITE);
        txtSysMsgDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtSysMsgDetails.setGravity(Gravity.CENTER);
        txtSysMsgDetails.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "user_addorexitgroup_chatbg.9.png"));
        LayoutParams txtSysMsgDetailsParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Time is added before details, so in the vertical block the time sits above the message.
        groupSysMesagelayout.addView(txtSysMsgTime, txtSysMsgTimeParams);
        groupSysMesagelayout.addView(txtSysMsgDetails, txtSysMsgDetailsParams);
        groupSysMesagelayout.setGravity(Gravity.CENTER);
        groupSysMesagelayout.setVisibility(GONE);
        // 我的头像
        FrameLayout myHeadLayout = new FrameLayout(context);
        myHeadLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "head_cover.9.png"));
        myHeadLayout.setId(5);
        myheadimage = new ImageView(context);
        ImageView ivTop1 = new ImageView(context);
        ivTop1.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "head_top.9.png"));
        FrameLayout.LayoutParams myheadImageLp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        myHeadLayout.addView(myheadimage, myheadImageLp);
        myHeadLayout.addView(ivTop1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams myheadparam = new LayoutParams(headsize,
                headsize);
        myheadparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        myheadparam.setMargins(tenMargins, tenMargins, tenMargins, tenMargins);
        addView(myHeadLayout, myheadparam);

        // Single line of at most 5 ems with a middle ellipsis; placed left of the right-hand head,
        // with id 10009 anchoring the time and the row below.
        myName = new TextView(context);
        myName.setMaxEms(5);
        myName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        myName.setSingleLine();
        myName.setId(10009);
        myName.setTextColor(Color.BLACK);
        LayoutParams mynameparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mynameparam.addRule(ALIGN_TOP, myHeadLayout.getId());
        mynameparam.addRule(LEFT_OF, myHeadLayout.getId());
        addView(myName, mynameparam);

        // Mirrors the friend's time: it sits left of the name on the same baseline, 5 apart.
        mychattime = new TextView(context);
        mychattime.setTextColor(Color.GRAY);
        mychattime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mychattime.setId(6);
        LayoutParams mychattimeparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mychattimeparam.addRule(ALIGN_TOP, myHeadLayout.getId());
        mychattimeparam.addRule(LEFT_OF, myName.getId());
        mychattimeparam.addRule(ALIGN_BASELINE, myName.getId());
        mychattimeparam.rightMargin = DisplayUtil.dip2px(context, 5);
        addView(mychattime, mychattimeparam);

        // 我的聊天布局

        mychatdetailslayout = new LinearLayout(context);
        mychatdetailslayout.setId(7);
        mychatdetailslayout.setGravity(Gravity.CENTER);
        LayoutParams mychatdetailslayoutparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mychatdetailslayoutparam.addRule(BELOW, myName.getId());
        mychatdetailslayoutparam.addRule(LEFT_OF, myHeadLayout.getId());
        mychatdetailslayoutparam.leftMargin = chatdetailsMargins;
        addView(mychatdetailslayout, mychatdetailslayoutparam);

        // The outgoing bubble packs its content to the right and is vertically centered; the
        // weight of 1 below lets it take the row's remaining width.
        mychatlayout = new LinearLayout(context);
        mychatlayout.setId(8);
        mychatlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mychatlayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "mychatbg_default.9.png"));
        LinearLayout.LayoutParams mychatlayoutparam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mychatlayoutparam.weight = 1;

        // Outgoing text, with a 4 pad on both sides and capped at 11 ems; the line image, voice
        // and picture follow it inside the bubble in that order.
        mychatdetails = new TextView(context);
        mychatdetails.setId(10);
        mychatdetails.setMaxEms(11);
        mychatdetails.setPadding(DisplayUtil.dip2px(context, 4), 0,
                DisplayUtil.dip2px(context, 4), 0);
        mychatdetails.setTextColor(Color.BLACK);
        mychatdetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams mychatdetailsparam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mychatdetailsparam.addRule(CENTER_IN_PARENT);
        mychatlayout.addView(mychatdetails, mychatdetailsparam);

        ImageView myline = new ImageView(context);
        myline.setImageDrawable(imageCacheUtil.loadResDrawable(context, "line.png"));
        LayoutParams mylineparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mylineparam.addRule(RIGHT_OF, mychatdetails.getId());
        mychatlayout.addView(myline, mylineparam);

        mychatvoice = new ImageView(context);
        mychatvoice.setId(9);
        mychatvoice.setVisibility(View.GONE);
        mychatvoice.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mychatvoice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LayoutParams mychatvoiceparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mychatvoiceparam.addRule(ALIGN_PARENT_RIGHT);
        mychatlayout.addView(mychatvoice, mychatvoiceparam);

        // 图片视图
        myPicImage = new ImageView(context);
        myPicImage.setAdjustViewBounds(true);
        myPicImage.setVisibility(View.GONE);
        LayoutParams myPicImageparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        myPicImageparam.addRule(CENTER_IN_PARENT);
        mychatlayout.addView(myPicImage, myPicImageparam);


        // Small-style progress bar, created hidden, for the outgoing message's pending state.
        onload = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        onload.setVisibility(View.GONE);
        LayoutParams onloadparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        onloadparam.rightMargin = DisplayUtil.dip2px(context, 5);
        onloadparam.addRule(LEFT_OF, mychatlayout.getId());
        onloadparam.addRule(CENTER_VERTICAL);
        mychatdetailslayout.addView(onload, onloadparam);

        // Unsend icon with a 5 right margin separating it from the bubble; hidden by default.
        unsend = new ImageView(context);
        unsend.setImageDrawable(imageCacheUtil.loadResDrawable(context, "chat_unsend.png"));
        unsend.setVisibility(View.GONE);
        LinearLayout.LayoutParams unsendparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        unsendparam.rightMargin = fiveMargins;
        mychatdetailslayout.addView(unsend, unsendparam);

        // Added last so that the progress bar and unsend icon, added earlier, stay on the bubble's
        // left.
        mychatdetailslayout.addView(mychatlayout, mychatlayoutparam);

    }

    /**
     * The getters return the same instances initView created, so changes made through them show
     * directly in this row.
     */
    public TextView getFriendName() {
        return friendName;
    }

    public TextView getMyName() {
        return myName;
    }

    public ImageView getFriendheadimage() {
        return friendheadimage;
    }

    public TextView getFriendchattime() {
        return friendchattime;
    }

    public TextView getFriendchatdetails() {
        return friendchatdetails;
    }

    public ImageView getMyheadimage() {
        return myheadimage;
    }

    public TextView getMychattime() {
        return mychattime;
    }

    public TextView getMychatdetails() {
        return mychatdetails;
    }

    public ProgressBar getOnload() {
        return onload;
    }

    public ImageView getUnsend() {
        return unsend;
    }

    public ImageView getFriendchatvoice() {
        return friendchatvoice;
    }

    public LinearLayout getMychatlayout() {
        return mychatlayout;
    }

    public ImageView getMychatvoice() {
        return mychatvoice;
    }

    public LinearLayout getFriendchatlayout() {
        return friendchatlayout;
    }

    /**
     * Returns the friend-side picture view stored in friendPicImage.
     */
    public ImageView getFriendPicImage1() {
        return friendPicImage;
    }

    public ImageView getMyPicImage() {
        return myPicImage;
    }

    public TextView getTxtSysMsgTime() {
        return txtSysMsgTime;
    }

    /**
     * Replaces only the field; the view that initView added stays in the layout, and later getter
     * calls return the new reference.
     */
    public void setTxtSysMsgTime(TextView txtSysMsgTime) {
        this.txtSysMsgTime = txtSysMsgTime;
    }

    public LinearLayout getGroupSysMesagelayout() {
        return groupSysMesagelayout;
    }

    /**
     * Replaces only the field; the layout added in initView remains attached to this row.
     */
    public void setGroupSysMesagelayout(LinearLayout groupSysMesagelayout) {
        this.groupSysMesagelayout = groupSysMesagelayout;
    }

    public TextView getTxtSysMsgDetails() {
        return txtSysMsgDetails;
    }

    /**
     * Replaces only the field; the original details view stays inside the system block.
     */
    public void setTxtSysMsgDetails(TextView txtSysMsgDetails) {
        this.txtSysMsgDetails = txtSysMsgDetails;
    }

    /**
     * Icon shown beside the friend's bubble; it starts GONE.
     */
    public ImageView getUnread() {
        return unread;
    }

}
