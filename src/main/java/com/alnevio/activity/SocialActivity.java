package com.alnevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.AudioHotelFragment;
import com.alnevio.online.fragment.ChatsFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.SearchFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnAllMessageNumChangeListener;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.AddPopupWindow;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.MorePopupWindowView;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;
import com.zz.sdk2.R;

/**
 * 功能描述: 社交Sdk Activity
 * 
 */
public class SocialActivity extends BaseActivity implements OnAllMessageNumChangeListener, ViewPager.OnPageChangeListener, OnClickListener {

    public static final String KEY_TAG = "tag";

    private LinearLayout layoutItems;

    /**
     * Parallel to tabClass: entry i names the tab for pager page i. Index 1 carries the unread
     * badge and actionAnima handles only indexes 0 to 2.
     */
    private String[] tabNames = { "world_chat", "message", "friend" };
    private Class<?>[] tabClass = { AudioHotelFragment.class, ChatsFragment.class, FriendFragment.class };

    private ConnectManager connectManager;

    private TextView txtMsgNum;

    private TextView imgBack;
    private ImageView imgSearch;
    private ImageView imgGameBack;
    private ImageView imgAdd;
    private ImageView imgMore;

    private CustomViewPager mViewPager;
    private ViewPagerFragmentPagerAdapter fragmentPagerAdapter;

    protected ImageCacheUtil imageCacheUtil;

    private View selectImageView;

    private int currIndex = 0;
    private int offset = 0;
    private int selectImageViewWidth = 0;
    
    private AddPopupWindow addPopupWindow;
    private MorePopupWindowView morePopupWindowView;
    
    private ImageView slideImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringPropertiesUtil.getString("app_name"));
        initView();
        update(getIntent());
        
        // Runs 1200 ms after creation and only if the activity is still alive. The page limit of 2
        // keeps all three tab pages alive at once.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing()){
                    mViewPager.setOffscreenPageLimit(2);
                    final Global global=Global.getInstance();
                    if(global.isFirstRun()){
                        final Context context=SocialActivity.this;
                        final Dialog dialog=new Dialog(SocialActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        LinearLayout layout=new LinearLayout(SocialActivity.this);
                        // The translucent layout fills the dialog, so a tap anywhere dismisses the
                        // first-run tip.
                        layout.setOnClickListener(new OnClickListener() {
                            
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setBackgroundColor(Color.argb(125, 0, 0, 0));
                        layout.setGravity(Gravity.RIGHT);
                        dialog.setContentView(layout);
                        ImageView img=new ImageView(SocialActivity.this);
                        img.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "help_game_back_bg.png"));
                        Drawable drawable=imageCacheUtil.loadResDrawable(context, "title_back_game.png");
                        int num=DisplayUtil.dip2px(context, 3);
                        img.setImageDrawable(drawable);
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Offsets by three icon widths plus three 3 dp margins. This puts the hint
                        // over imgGameBack, which has search, add and more to its right, when
                        // those icons are as wide as title_back_game.png.
                        lp.rightMargin=drawable.getIntrinsicWidth()*3+num*3;
                        layout.addView(img, lp);
                        ImageView imgTip=new ImageView(SocialActivity.this);
                        imgTip.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "back_game_tip.png"));
                        LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp1.rightMargin=drawable.getIntrinsicWidth()*3+num*3;
                        lp1.topMargin=DisplayUtil.dip2px(context, 10);
                        layout.addView(imgTip, lp1);
                        // The first run is recorded only on dismiss, so if the activity dies while
                        // the tip is up, the tip shows again next time.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            
                            public void onDismiss(DialogInterface dialog) {
                                global.saveFirstRun();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }, 1200);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SystemUtil.hideSoftInputMethod(this);
        update(intent);
    }

    /**
     * An extra under KEY_TAG selects that page without animation. Extras without KEY_TAG leave the
     * page unchanged, and a null intent or no extras selects page 0.
     */
    public void update(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int tag = bundle.getInt(KEY_TAG, -1);
                if (tag != -1) {
                    mViewPager.setCurrentItem(tag, false);
                }
            } else {
                mViewPager.setCurrentItem(0, false);
            }
        } else {
            mViewPager.setCurrentItem(0, false);
        }
        exitAllAcitivty(this);
    }

    public void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Order matters: initTitle creates txtMsgNum, which onChage writes, so the title must exist
     * before the listeners are registered and the first count is shown.
     */
    private void initView() {
        imageCacheUtil = ImageCacheUtil.getInstance();
        LinearLayout layoutRoot = new LinearLayout(this);
        layoutRoot.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);

        layoutRoot.addView(initActionBar(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutRoot.addView(initTitle(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mViewPager = new CustomViewPager(this);
        // The pager gets a view id before the fragment adapter attaches pages to it.
        mViewPager.setId(android.R.id.tabcontent);
        mViewPager.setOnPageChangeListener(this);
        fragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(this, getSupportFragmentManager(), tabClass);
        mViewPager.setAdapter(fragmentPagerAdapter);
        layoutRoot.addView(mViewPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        setContentView(layoutRoot, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        connectManager = ConnectManager.getInstance();
        // Without a ConnectManager the activity closes and registers nothing. onDestroy's null
        // check matches this.
        if (connectManager == null) {
            finish();
        } else {
            connectManager.registerOnAllMessageNumChangeListener(this);
            connectManager.registerOnAllGroupMessageNumChangeListener(this);
            // The badge starts at the sum of private unread, group unread, new-state and system
            // message counts.
            onChage(connectManager.getUnRead() + connectManager.getUnReadGroup() + connectManager.getNewStateMsgCount() + connectManager.getSystemMsgCount());
        }
    }

    private View initTitle() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(this, "home_tab_bg.png"));
        layout.setOrientation(LinearLayout.VERTICAL);
        
        layoutItems = new LinearLayout(this);
        View txtView;
        for (int i = 0; i < tabNames.length; i++) {
            boolean showBadge = false;
            // Only tab 1 gets a badge. createItemView overwrites txtMsgNum, so only one tab may
            // pass true.
            if (i == 1) {
                showBadge = true;
            }
            txtView = createItemView(StringPropertiesUtil.getString(tabNames[i]), showBadge);
            txtView.setOnClickListener(new ItemOnClickListener(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            // Selects tab 0 while mViewPager is still null, so onItemClick changes only the
            // selected state here.
            if (i == 0) {
                onItemClick(txtView, i);
            }
            layoutItems.addView(txtView, lp);
        }
        layout.addView(layoutItems, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        slideImageView=new ImageView(this);
        slideImageView.setBackgroundDrawable(imageCacheUtil.loadResDrawable(this, "home_cursor.9.png"));
        // The cursor spans one tab. On a 1080 px screen it is 360 px wide and offset is 0, so
        // actionAnima places it at 0, 360 or 720.
        selectImageViewWidth = SystemUtil.getScreenWidth(this)/3;
        offset = (SystemUtil.getScreenWidth(this)/3 - selectImageViewWidth)/2;
        slideImageView.setLayoutParams(new LinearLayout.LayoutParams(selectImageViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(slideImageView);
        return layout;
    }

    private View initActionBar() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(this, "home_title_bg.png"));
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        LinearLayout layoutBack=new LinearLayout(this);
        // The weighted back area takes all free width, pushing the four icons to the right edge.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
        lp.weight=1;
        layout.addView(layoutBack, lp);
        
        LinearLayout.LayoutParams lp_layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp_layout.setMargins(DisplayUtil.dip2px(this, 10), 0, 0, 0);
        imgBack=new TextView(this);
        // The R.id.small tags are the labels that onClick sends to ClickStatisticsUtil.
        imgBack.setTag(R.id.small,"Back");
        imgBack.setId(android.R.id.text1);
        imgBack.setMaxEms(10);
        imgBack.setTextColor(Color.WHITE);
        imgBack.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        imgBack.setSingleLine(true);
        imgBack.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        imgBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        imgBack.setGravity(Gravity.CENTER);
        imgBack.setText(StringPropertiesUtil.getString("chat_language"));
        layoutBack.addView(imgBack, lp_layout);
        
        LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        int num=DisplayUtil.dip2px(this, 3);
        // Every icon shares this 3 dp right margin. The first-run tip's margin counts on it.
        lp_img.setMargins(0, 0, num, 0);
        
        
        imgGameBack=new ImageView(this);
        imgGameBack.setTag(R.id.small,"Game Back");
        imgGameBack.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(this, "", "home_title_btn_pressed.png"));
        imgGameBack.setImageDrawable(imageCacheUtil.loadResDrawable(this, "title_back_game.png"));
        imgGameBack.setOnClickListener(this);
        layout.addView(imgGameBack, lp_img);
        
        imgSearch=new ImageView(this);
        imgSearch.setTag(R.id.small,"Search");
        imgSearch.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(this, "", "home_title_btn_pressed.png"));
        imgSearch.setImageDrawable(imageCacheUtil.loadResDrawable(this, "home_title_search.png"));
        imgSearch.setOnClickListener(this);
        layout.addView(imgSearch, lp_img);

        imgAdd = new ImageView(this);
        imgAdd.setTag(R.id.small,"Add");
        imgAdd.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(this, "", "home_title_btn_pressed.png"));
        imgAdd.setImageDrawable(imageCacheUtil.loadResDrawable(this, "home_title_add.png"));
        imgAdd.setOnClickListener(this);
        layout.addView(imgAdd, lp_img);
        
        imgMore=new ImageView(this);
        imgMore.setTag(R.id.small,"More");
        imgMore.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(this, "", "home_title_btn_pressed.png"));
        imgMore.setImageDrawable(imageCacheUtil.loadResDrawable(this, "home_title_more.png"));
        imgMore.setOnClickListener(this);
        layout.addView(imgMore, lp_img);
        return layout;
    }

    /**
     * Each tap on add or more builds a new popup. After the action, any view tagged under
     * R.id.small is counted under the activity title.
     */
    public void onClick(View v) {
        if (v == imgSearch) {
            SystemUtil.hideSoftInputMethod(this);
            SocialManager.startPublicActivity(this, SearchFragment.class, android.R.style.Theme_Translucent_NoTitleBar, null);
        } else if (v == imgAdd) {
            addPopupWindow=new AddPopupWindow(this);
            // The negative x offset shifts the popup 40 dp left of its anchor.
            addPopupWindow.showAsDropDown(imgAdd, -DisplayUtil.dip2px(this, 40), 0);
        } else if (v == imgMore) {
            morePopupWindowView=new MorePopupWindowView(this);
            morePopupWindowView.showAsDropDown(imgMore, -DisplayUtil.dip2px(this, 40), 0);
        } else if (v == imgBack) {
            finish();
        }else if(v==imgGameBack){
            exitAllAcitivty();
        }
        Object ob=v.getTag(R.id.small);
        if(ob!=null){
            ClickStatisticsUtil.onEvent(this,getTitle().toString(),ob.toString());
        }
    }

    /**
     * Binds a tab view to its page index and counts the tap by the tab's tag.
     */
    class ItemOnClickListener implements OnClickListener {

        private int index;

        public ItemOnClickListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            onItemClick(v, index);
            Object ob=v.getTag(R.id.small);
            if(ob!=null){
                ClickStatisticsUtil.onEvent(SocialActivity.this,getTitle().toString(),ob.toString());
            }
        }
    }

    /**
     * Does nothing when v is already selected. This ends the round trip of tap, setCurrentItem,
     * onPageSelected and onItemClick. The page is changed only when it differs, so the two
     * callbacks cannot loop.
     */
    private void onItemClick(View v, int index) {
        if (v != selectImageView) {
            if (selectImageView != null) {
                selectImageView.setSelected(false);
            }
            selectImageView = v;
            selectImageView.setSelected(true);
            if (mViewPager != null && mViewPager.getCurrentItem() != index) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectManager != null) {
            connectManager.unRegisterOnAllMessageNumChangeListener(this);
            connectManager.unRegisterOnAllGroupMessageNumChangeListener(this);
        }
    }

    /**
     * May be called off the UI thread. The view update is posted to mHandler and skipped once
     * finishing. Zero or negative hides the badge, and counts above 99 show "99+" in smaller text.
     */
    public synchronized void onChage(final int num) {

        mHandler.post(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    if (num <= 0) {
                        txtMsgNum.setVisibility(View.GONE);
                    } else {
                        txtMsgNum.setVisibility(View.VISIBLE);
                        if (num > 99) {
                            txtMsgNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                            txtMsgNum.setText("99+");
                        } else {
                            txtMsgNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                            txtMsgNum.setText(num + "");
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width changes with rotation, so the cursor is resized. A zero-length
        // animation from the current tab to itself snaps it to the new position.
        selectImageViewWidth = SystemUtil.getScreenWidth(this)/3;
        offset = (SystemUtil.getScreenWidth(this)/3 - selectImageViewWidth)/2;
        slideImageView.setLayoutParams(new LinearLayout.LayoutParams(selectImageViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        actionAnima(currIndex, currIndex, 0);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    private View createItemView(String name, boolean showBadge) {
        LinearLayout layout = new LinearLayout(this);
        layout.setPadding(0, DisplayUtil.dip2px(this, 6), 0, DisplayUtil.dip2px(this, 4));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The tab name doubles as its statistics label.
        layout.setTag(R.id.small,name);
        TextView txtView = new TextView(this);
        txtView.setGravity(Gravity.CENTER);
        txtView.setText(name);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtView.setTextColor(imageCacheUtil.getStateListColorDrawable(this, Color.rgb(99, 99, 99), Color.rgb(134, 186, 28)));
        layout.addView(txtView);
        if (showBadge) {
            txtMsgNum = createTextMsgNum();
            txtMsgNum.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DisplayUtil.dip2px(this, 2);
            lp.bottomMargin = DisplayUtil.dip2px(this, 2);
            layout.addView(txtMsgNum, lp);
        }
        return layout;
    }

    private TextView createTextMsgNum() {
        TextView txtMsgNum = new TextView(this);
        txtMsgNum.setGravity(Gravity.CENTER);
        txtMsgNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtMsgNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        txtMsgNum.setTextColor(Color.WHITE);
        txtMsgNum.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 5));
        txtMsgNum.setBackgroundDrawable(imageCacheUtil.loadResDrawable(this, "chatno_bg.png"));
        return txtMsgNum;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Fires for swipes and for setCurrentItem alike. The cursor slides from the old tab over 300
     * ms before currIndex is updated.
     */
    public void onPageSelected(final int index) {
        SystemUtil.hideSoftInputMethod(this);
        if (index != currIndex) {
            actionAnima(currIndex, index, 300);
            onItemClick(layoutItems.getChildAt(index),index);
            currIndex = index;
            if(index==2){
                // The friend list refreshes 400 ms after selection, after the 300 ms slide. A
                // missing fragment fails the instanceof check and is skipped.
                final Fragment fragment=fragmentPagerAdapter.getFragment(mViewPager, 2);
                if(fragment instanceof FriendFragment){
                    mHandler.postDelayed(new Runnable() {
                        
                        public void run() {
                            if(!isFinishing()){
                                ((FriendFragment)fragment).onRefresh(true);
                            }
                        }
                    }, 400);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mViewPager!=null){
            // Resize-on-keyboard mode is set only when resuming on page 0.
            if(mViewPager.getCurrentItem()==0){
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Slides the cursor from tab position to tab index. Tab k sits at k * tabWidth, for example 0, 360
     * and 720 px. The start for position 0 is offset, which matches 0 when offset is 0. An index
     * outside 0 to 2 starts no animation.
     */
    private void actionAnima(int position, int index, int duration){
        int tabWidth = offset * 2 + selectImageViewWidth;
        int twoTabWidths = tabWidth * 2;
        Animation animation=null;
        switch (index) {
        case 0:
            if (position == 1) {
             animation = new TranslateAnimation(tabWidth, 0, 0, 0);
            } else{
             animation = new TranslateAnimation(twoTabWidths, 0, 0, 0);
            }
            break;
        case 1:
            if (position == 0) {
             animation = new TranslateAnimation(offset, tabWidth, 0, 0);
            } else {
             animation = new TranslateAnimation(twoTabWidths, tabWidth, 0, 0);
            }
            break;
        case 2:
            if (position == 0) {
             animation = new TranslateAnimation(offset, twoTabWidths, 0, 0);
            } else {
             animation = new TranslateAnimation(tabWidth, twoTabWidths, 0, 0);
            }
            break;
        default:
            break;
        }
        if (animation!=null) {
            // fillAfter keeps the cursor at the target, because a TranslateAnimation does not move
            // the view's layout position.
            animation.setFillAfter(true);
            animation.setDuration(duration);
            slideImageView.startAnimation(animation);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
