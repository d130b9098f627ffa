/*
 * Shows two broadcast lists, a community feed and a same-city feed, as pages of a swipeable pager
 * under a custom two-tab bar. Both pages are BroadCastListFragment instances told apart by the
 * "broadcast" int in their argument bundles. Tab taps and page swipes both route through onClick,
 * which keeps one tab selected, moves the pager and logs a click-statistics event from each view's
 * label tag. Results for request code 17 are passed on to both child lists, and an ad strip sits
 * hidden at the bottom.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.AdvInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.AdsView;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;

public class BroadCastFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;
    
    private ViewPagerFragmentPagerAdapter fragmentPagerAdapter;

    private View btnHome;

    private View btnCity;

    private View btnPost;

    private View selectView;

    /**
     * One entry per pager page; each index matches the bundle index built in onViewCreated and the
     * pager position used in onClick.
     */
    @SuppressWarnings("rawtypes")
    private Class<?>[] tabClass = new Class[]{BroadCastListFragment.class,
            BroadCastListFragment.class};

    /**
     * Filled by AdvDataThread and handed to the AdsView when the view is built.
     */
    ArrayList<AdvInfo> advList = new ArrayList<AdvInfo>();

    private AdsView advView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** 隐藏公用标题栏 */
        showTitile(false);
        // Listeners are attached here because the tabs and pager are only created in onCreateView.
        // Calling onClick(btnHome) selects the first tab and logs its statistics event before the
        // adapter is set.
        btnPost.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        onClick(btnHome);

        // One bundle per tab class, each carrying the list type under the key "broadcast"; adding
        // a tab means extending both tabClass and this array.
        Bundle[] datas = new Bundle[tabClass.length];

        Bundle homeBundle = new Bundle();
        homeBundle.putInt("broadcast", BroadCastType.MAIN_BROADCAST.getType());

        Bundle cityBundle = new Bundle();
        cityBundle.putInt("broadcast", BroadCastType.CITY_BROADCAST.getType());

        datas[0] = homeBundle;
        datas[1] = cityBundle;

        fragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(
                mActivity, getChildFragmentManager(), tabClass, datas);
        mViewPager.setAdapter(fragmentPagerAdapter);

    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base view is created but not used; this method returns its own layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);

        LinearLayout topLayout = new LinearLayout(mActivity);
        // Id 100 is the anchor that the pager's BELOW rule refers to.
        topLayout.setId(100);
        topLayout.setClickable(false);
        topLayout.setFocusable(false);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
                mActivity, "top_tab_bg.png"));
        // The negative 2 dp margins stretch the bar slightly past both edges.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -DisplayUtil.dip2px(mActivity, 2);
        lp.rightMargin = -DisplayUtil.dip2px(mActivity, 2);
        layout.addView(topLayout, lp);

        btnHome = createTopItemView(StringPropertiesUtil.getString("community"));
        // The plain tag 1 marks a tab for onClick; the label is kept separately under R.id.small
        // for statistics.
        btnHome.setTag(1);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        topLayout.addView(btnHome, llp);

        btnCity = createTopItemView(StringPropertiesUtil.getString("same_city"));
        btnCity.setTag(1);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llp1.weight = 1;
        topLayout.addView(btnCity, llp1);

        // 发送按钮，未加入顶部栏
        btnPost = createTopItemView(StringPropertiesUtil.getString("same_city"));
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llp2.weight = 1;

        mViewPager = new CustomViewPager(mActivity);
        // A limit of 1 with two pages keeps both list fragments alive when switching between them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCanScroll(true);
        mViewPager.setId(123);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.BELOW, topLayout.getId());
        lp1.setMargins(DisplayUtil.dip2px(mActivity, 5), 0,
                DisplayUtil.dip2px(mActivity, 5), 0);
        layout.addView(mViewPager, lp1);

        // Built with the current advList, kept GONE and anchored to the bottom over the pager.
        advView = new AdsView(mActivity, advList);
        advView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(advView, lp2);

        return layout;
    }

    /**
     * Builds one tab: a padded LinearLayout with a pressed-state background and a centered
     * single-line label, with the label text stored under R.id.small for the statistics call in
     * onClick.
     */
    private View createTopItemView(String name) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
                mActivity, "", "top_tab_press_bg.9.png"));
        layout.setPadding(0, DisplayUtil.dip2px(mActivity, 7), 0,
                DisplayUtil.dip2px(mActivity, 7));
        layout.setTag(R.id.small, name);

        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setClickable(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Every listed state maps to white, so the label stays white whether pressed, selected or
        // idle.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled}}, new int[]{Color.WHITE,
                Color.WHITE, Color.WHITE});
        textView.setTextColor(colorStateList);
        textView.setText(name);
        textView.setLines(1);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Views without a plain tag keep -1 and skip the tab logic.
        int tag = -1;
        if (obj != null)
            tag = (Integer) obj;

        if (tag == 1) {
            // Returning early on the already selected tab also skips the statistics call. This
            // stops the loop with onPageSelected: tapping City sets selectView to btnCity before
            // setCurrentItem(1), so if the pager reports page 1 back, the nested onClick(btnCity)
            // returns here and only one event is logged.
            if (selectView == v)
                return;
            if (selectView != null)
                selectView.setSelected(false);

            selectView = v;

            if (v == btnHome) {
                mViewPager.setCurrentItem(0);
                v.setSelected(true);
            } else if (v == btnCity) {
                mViewPager.setCurrentItem(1);
                v.setSelected(true);
            }
        }

        Object ob = v.getTag(R.id.small);
        if (ob != null)
            ClickStatisticsUtil.onEvent(mActivity,
                    StringPropertiesUtil.getString("dynamic"), ob.toString());

    }

    /**
     * Fetches the ad list for the current SDK user off the UI thread and appends any entries to
     * advList.
     */
    class AdvDataThread extends Thread {

        public AdvDataThread() {
        }

        @Override
        public void run() {
            RequestResult<ArrayList<AdvInfo>> AdvertiseRuslt = ConnectionUtil
                    .getAdvertiseList(Global.getInstance().getSdkUser()
                            .getSdkUserId());
            ArrayList<AdvInfo> advInfo = AdvertiseRuslt.getResultObject();
            // An empty result leaves advList unchanged.
            if (advInfo.size() != 0) {
                advList.addAll(advInfo);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 17 with RESULT_OK is handled, and both list pages receive the same
        // call.
        if (17 == requestCode && resultCode == Activity.RESULT_OK) {

            Fragment[] fragment = new Fragment[2];
            // Fragments are looked up by pager position, 0 for the community list and 1 for the
            // same-city list, and each is cast to BroadCastListFragment as tabClass declares.
            fragment[1] = fragmentPagerAdapter.getFragment(mViewPager, 1);
            fragment[0] = fragmentPagerAdapter.getFragment(mViewPager, 0);
            if (fragment != null)
                for (int i = 0; i < fragment.length; i++) {
                    ((BroadCastListFragment) fragment[i]).onActivityResult(
                            requestCode, resultCode, data);
                }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the tab bar in step with swipes: page 0 selects btnHome, and any other page
        // selects btnCity.
        if (arg0 == 0)
            onClick(btnHome);
        else
            onClick(btnCity);
    }

}
