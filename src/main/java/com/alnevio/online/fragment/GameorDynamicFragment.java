/*
 * Hosts two pages, a GameInfoFragment and a BroadCastFragment, in a pager, and forwards results
 * from the SendBroadcastFragment screen to whichever page is showing. onCreateView builds the
 * pager, onViewCreated then attaches an adapter over the child fragment manager, and
 * onActivityCreated sets the title. A click on rightBtn, limited to one per second, opens
 * SendBroadcastFragment inside PublicActivity with request code 17. onActivityResult matches that
 * code and hands a successful result to the current page.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.alnevio.activity.PublicActivity;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;
import com.zz.sdk2.R;

/**
 * 游戏详情以及动态
 */
public class GameorDynamicFragment extends BaseFragment implements View.OnClickListener {
    private ViewPagerFragmentPagerAdapter fragmentPagerAdapter;
    private CustomViewPager mViewPager;
    /**
     * Page order matters: index 0 must be GameInfoFragment and index 1 BroadCastFragment, because
     * onActivityResult casts by position.
     */
    private Class<?>[] tabClass = new Class<?>[] { GameInfoFragment.class, BroadCastFragment.class };
    /**
     * Time in milliseconds of the last rightBtn click, whether or not it went through; 0 means
     * there has been no click yet.
     */
    private long lastTime = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(StringPropertiesUtil.getString("game_hub"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Global global = Global.getInstance();
        // There is one argument Bundle per page, and only the first is filled, so the
        // BroadCastFragment page gets a null entry.
        Bundle[] datas = new Bundle[tabClass.length];
        Bundle gameinfoBundle = new Bundle();
        // The game page gets the product id from the Global singleton under
        // GameInfoFragment.GAME_ID.
        gameinfoBundle.putString(GameInfoFragment.GAME_ID, global.getProductId());
        datas[0] = gameinfoBundle;

        fragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(
                mActivity, getChildFragmentManager(), tabClass, datas);
        mViewPager.setAdapter(fragmentPagerAdapter);
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout layout = new RelativeLayout(mActivity);
        mViewPager = new CustomViewPager(mActivity);
        mViewPager.setCanScroll(false);
        // A fixed view id is set because the pager is created in code and pages hosted as
        // fragments are attached to a container by its id.
        mViewPager.setId(123);
        layout.addView(mViewPager, new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewGroup.addView(layout, new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        if (v == rightBtn) {
            long clickTime = System.currentTimeMillis();
            // A click passes if at least 1000 ms have gone by or it is the first one. For example,
            // with clicks at t, t+600 and t+1300 only the first opens the screen: the t+600 click
            // also moves lastTime, so the t+1300 click is only 700 ms later.
            if (clickTime - lastTime >= 1000 || lastTime == 0) {

            } else {
                lastTime = clickTime;
                return;
            }
            lastTime = clickTime;
            Bundle data = new Bundle();
            // The SendBroadcastFragment screen gets the main-broadcast type under the key
            // "comment".
            data.putInt("comment", BroadCastType.MAIN_BROADCAST.getType());
            Intent intent = new Intent(mActivity, PublicActivity.class);
            intent.putExtra(PublicActivity.FRAGMENT_KEY, SendBroadcastFragment.class.getName());
            intent.putExtra(PublicActivity.BUNDLE_KEY, data);
            intent.putExtra(PublicActivity.FRAGMENT_KEY, SendBroadcastFragment.class.getName());
            // Request code 17 must match the check in onActivityResult.
            startActivityForResult(intent, 17);
        }
        // This runs for every click except a throttled rightBtn click. Any view tagged under
        // R.id.small reports a statistics event under the game_hub label.
        Object ob = v.getTag(R.id.small);
        if (ob != null) {
            ClickStatisticsUtil.onEvent(mActivity, StringPropertiesUtil.getString("game_hub"), ob.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request 17 are forwarded; all others are dropped.
        if (17 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (mViewPager.getCurrentItem() == 0) {
                    // The live page fragment is looked up through the adapter and can be null if
                    // that page has not been created.
                    Fragment fragment = fragmentPagerAdapter.getFragment(mViewPager, 0);
                    if (fragment != null) {
                        ((GameInfoFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    }
                } else if (mViewPager.getCurrentItem() == 1) {
                    Fragment fragment = fragmentPagerAdapter.getFragment(mViewPager, 1);
                    if (fragment != null) {
                        ((BroadCastFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
