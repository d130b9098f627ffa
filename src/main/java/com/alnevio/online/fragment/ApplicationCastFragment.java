/*
 * Builds a three-tab screen in code: a strip of equally weighted tab buttons above a swipeable
 * pager whose pages are the fragment classes in tabClass. onCreateView creates all views and keeps
 * the buttons and the pager in fields. onViewCreated then wires the listeners, builds the pager
 * adapter with per-page arguments and selects the first tab. Tab taps and page swipes both go
 * through onClick, which keeps the highlighted button, the pager position and the analytics event
 * in step.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class ApplicationCastFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Order matters: indexes 0, 1 and 2 must match btnguess, btnflike and btnhotgame in onClick
     * and onPageSelected, and the argument bundles built in onViewCreated.
     */
    private Class<?>[] tabClass = {GuessGameFragment.class, FriendLikeFragment.class, BroadCastListFragment.class};
    private ViewPagerFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * 最热游戏
     */
    private View btnguess;
    /**
     * 人气游戏
     */
    private View btnflike;
    /**
     * 游戏动态
     */
    private View btnhotgame;
    /**
     * The tab highlighted now; onClick uses it to ignore repeat taps and to clear the old
     * highlight.
     */
    private View selectView;
    private CustomViewPager mViewPager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTitile(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views exist only because onCreateView, which the fragment lifecycle calls first,
        // has already built them.
        btnguess.setOnClickListener(this);
        btnflike.setOnClickListener(this);
        btnhotgame.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(this);

        // Only the third page gets arguments, telling it which broadcast type to list; the first
        // two start with none.
        Bundle[] datas = new Bundle[tabClass.length];
        Bundle bbGroup = new Bundle();
        bbGroup.putInt("broadcast", BroadCastType.GAME_BROADCAST.getType());
        datas[0] = null;
        datas[1] = null;
        datas[2] = bbGroup;

        fragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(mActivity, getChildFragmentManager(),
                tabClass, datas);
        mViewPager.setAdapter(fragmentPagerAdapter);

        // Selects the first tab and logs its event each time the view is created.
        onClick(btnguess);
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootViewGroup = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout baseLayout = new RelativeLayout(mActivity);

        LinearLayout.LayoutParams buttonlayoutParamsT;
        RelativeLayout.LayoutParams layoutParams;

        int marginL = DisplayUtil.dip2px(mActivity, 10);
        int verticalMar = DisplayUtil.dip2px(mActivity, 5);

        LinearLayout tabLayout = new LinearLayout(mActivity);
        // The id lets the pager refer to this strip in its BELOW rule.
        tabLayout.setId(100);
        tabLayout.setClickable(false);
        tabLayout.setFocusable(false);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        tabLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "top_tab_default.9.png"));

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(marginL, verticalMar, marginL, verticalMar);
        {
            baseLayout.addView(tabLayout, layoutParams);
        }

        {
            btnguess = createTopItemView("最热游戏");
            // Tag 1 marks a view as a tab for onClick; a view without it is ignored there.
            btnguess.setTag(1);
            // Width 0 with equal weights of 2 splits the strip evenly, so each of the three
            // buttons gets a third of the width.
            buttonlayoutParamsT = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonlayoutParamsT.weight = 2f;
            tabLayout.addView(btnguess, buttonlayoutParamsT);
        }

        {
            btnflike = createTopItemView("人气游戏");
            btnflike.setTag(1);
            buttonlayoutParamsT = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonlayoutParamsT.weight = 2f;
            tabLayout.addView(btnflike, buttonlayoutParamsT);
        }


        {
            btnhotgame = createTopItemView("游戏动态");
            btnhotgame.setTag(1);
            buttonlayoutParamsT = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonlayoutParamsT.weight = 2f;
            tabLayout.addView(btnhotgame, buttonlayoutParamsT);
        }

        mViewPager = new CustomViewPager(mActivity);
        mViewPager.setCanScroll(true);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setId(123);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
        {
            baseLayout.addView(mViewPager, layoutParams);
        }

        ViewGroup.LayoutParams baseLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The built layout goes inside the base class's root group instead of replacing it.
        rootViewGroup.addView(baseLayout, baseLayoutParams);

        return rootViewGroup;
    }

    private View createTopItemView(String name) {
        LinearLayout retButton = new LinearLayout(mActivity);
        retButton.setGravity(Gravity.CENTER);
        retButton.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "", "top_tab_pressed.9.png"));

        TextView textView = new TextView(mActivity);
        // Not clickable, so taps reach the enclosing LinearLayout, which carries the click
        // listener.
        textView.setClickable(false);
        textView.setText(name);
        textView.setTextColor(imageCacheUtil.getStateListColorDrawable(mActivity, Color.rgb(74, 176, 64), Color.WHITE));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, 0);
        retButton.addView(textView, textParams);

        return retButton;
    }

    @Override
    public void onClick(View v) {
        // A missing tag leaves type at -1, so the click is ignored; a tag that isn't an Integer
        // makes the cast throw.
        int type = -1;
        if (v.getTag() != null) {
            type = (Integer) v.getTag();
        }
        if (type == 1 && selectView != v) {
            if (selectView != null) {
                selectView.setSelected(false);
            }
            // selectView is set before setCurrentItem. The onPageSelected callback that this
            // triggers then calls onClick with the same view, which returns at once instead of
            // logging the event twice.
            selectView = v;
            if (v == btnguess) {
                mViewPager.setCurrentItem(0);
                v.setSelected(true);
                MobclickAgent.onEvent(mActivity, "GAME_GUESS");
            } else if (v == btnflike) {
                mViewPager.setCurrentItem(1);
                v.setSelected(true);
                MobclickAgent.onEvent(mActivity, "GAME_FRIEND_LIKE");
            } else if (v == btnhotgame) {
                mViewPager.setCurrentItem(2);
                v.setSelected(true);
                MobclickAgent.onEvent(mActivity, "GAME_HOT");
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
        // Swipes map back to tab clicks; any index other than 0 or 1 goes to the third tab.
        if (arg0 == 0) {
            onClick(btnguess);
        } else if (arg0 == 1) {
            onClick(btnflike);
        } else {
            onClick(btnhotgame);
        }
    }


}
