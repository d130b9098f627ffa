/*
 * Shows a pull-to-refresh list of gift packages loaded from ConnectionUtil.getGiftPackageList.
 * onCreateView creates the list, and onActivityCreated attaches the adapter and starts the first
 * refresh. Each refresh runs GetDataThread, which fetches off the UI thread and passes the result
 * to updateDataList on the UI thread. Load-more is turned off, so the list only ever reloads in
 * full.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alnevio.online.domain.GragnoInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.GragnoAdapter;

import java.util.ArrayList;

public class GragnoFragment extends BaseFragment implements CustomListView.OnRefreshEventListener {
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<GragnoInfo> gragnoInfos = new ArrayList<GragnoInfo>();
    private CustomListView customListView;
    private GragnoAdapter gragnoAdapter;
    /**
     * Current fetch thread, kept so that a refresh during a running fetch does not start a second
     * one.
     */
    private GetDataThread getRefreshDataThread;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(StringPropertiesUtil.getString("gragno_title"), true);
        gragnoAdapter = new GragnoAdapter(mActivity, gragnoInfos);
        customListView.setOnRefreshEventListener(this);
        customListView.setAdapter(gragnoAdapter);
        // Runs after the listener and adapter are set, so anything the refresh triggers finds them
        // in place.
        customListView.startRefresh();
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
        customListView = new CustomListView(mActivity);
        customListView.setItemsCanFocus(true);
        customListView.setPullRefreshEnable(true);
        customListView.setPullLoadEnable(false);
        customListView.setSelector(android.R.color.transparent);
        customListView.setDivider(null);
        customListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 5));
        viewGroup.addView(customListView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        return viewGroup;
    }

    @Override
    public void onRefresh() {
        // A new thread starts only when none exists or the last one has ended; overlapping pull
        // gestures are ignored.
        if (getRefreshDataThread == null || !getRefreshDataThread.isAlive()) {
            getRefreshDataThread = new GetDataThread();
            getRefreshDataThread.start();
        }
    }

    @Override
    public void onLoadMore() {}

    class GetDataThread extends Thread {
        public void run() {
            RequestResult<ArrayList<GragnoInfo>> requestResult = ConnectionUtil.getGiftPackageList();
            // This is null when the request fails, and updateDataList handles that case.
            final ArrayList<GragnoInfo> dataResultList = requestResult.getResultObject();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateDataList(dataResultList);
                }
            });
        };
    }

    /**
     * 更新数据
     * 
     * @param dataList
     */
    private void updateDataList(final ArrayList<GragnoInfo> dataList) {
        // When called from GetDataThread's posted Runnable this is already the UI thread, so
        // runOnUiThread runs the Runnable at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator is stopped on both success and failure.
                customListView.stopRefresh();
                // Null means failure: a toast shows and the existing rows stay.
                if (dataList == null) {
                    Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Success replaces every row, so an empty result empties the list.
                    gragnoInfos.clear();
                    gragnoInfos.addAll(dataList);
                    gragnoAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
