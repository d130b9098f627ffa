/*
 * Shows recommended games laid out as rows that each hold several games. onActivityCreated styles
 * the list inherited from ListFragment, attaches an adapter over a shared list of rows and starts
 * a refresh. onRefresh runs GetDataThread, which fetches
 * ConnectionUtil.getUserInterestedProductList off the UI thread, groups the flat result into rows
 * and hands them to updateDataList on the UI thread. Only pull-to-refresh is enabled, and each
 * successful result replaces all rows.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.online.domain.HotGame;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.GuessGameListAdapter;

import java.util.ArrayList;

/**
 * 猜你喜欢
 */
public class GuessGameFragment extends ListFragment implements CustomListView.OnRefreshEventListener {
    /**
     * Each inner list is one display row of games; the adapter reads this same list object.
     */
    private ArrayList<ArrayList<HotGame>> hotGameArrayList;
    private GuessGameListAdapter guessGameListAdapter;
    private GetDataThread getDataThread;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCustomListView.setBackgroundColor(Color.WHITE);
        mCustomListView.setSelector(android.R.color.transparent);
        mCustomListView.setItemsCanFocus(false);
        mCustomListView.setDivider(null);
        int dividerHeight = DisplayUtil.dip2px(mActivity, 5);
        mCustomListView.setDividerHeight(dividerHeight);
        mCustomListView.setPullLoadEnable(false);
        mCustomListView.setPullRefreshEnable(true);
        mCustomListView.setVerticalScrollBarEnabled(false);
        int margin = DisplayUtil.dip2px(mActivity, 2);
        mCustomListView.setPadding(margin, margin, margin, 0);
        mCustomListView.setOnRefreshEventListener(this);
        hotGameArrayList = new ArrayList<ArrayList<HotGame>>();
        guessGameListAdapter = new GuessGameListAdapter(mActivity, hotGameArrayList);
        setListAdapter(guessGameListAdapter);
        mCustomListView.startRefresh();
    }

    @Override
    public void onRefresh() {
        // A fetch starts only if none is running.
        if (getDataThread == null || !getDataThread.isAlive()) {
            getDataThread = new GetDataThread();
            getDataThread.start();
        }
    }

    @Override
    public void onLoadMore() {}

    /**
     * 更新数据列表
     * 
     * @param dataList
     * @param isclear 是否要进行清除
     */
    private void updateDataList(final ArrayList<ArrayList<HotGame>> dataList, boolean isclear) {
        // Must run on the UI thread. Null means the request failed and empty means there is
        // nothing to show, and both leave the current rows in place. isclear true replaces the
        // rows; false appends to them.
        mCustomListView.stopRefresh();
        if (dataList == null) {
            Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"),
                    Toast.LENGTH_LONG).show();
        } else if (dataList.isEmpty()) {
            Toast.makeText(mActivity, StringPropertiesUtil.getString("no_data"),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (isclear) {
                hotGameArrayList.clear();
                hotGameArrayList.addAll(dataList);
            } else {
                hotGameArrayList.addAll(dataList);
            }
            guessGameListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    class GetDataThread extends Thread {
        @Override
        public void run() {
            RequestResult<ArrayList<HotGame>> requestResult = ConnectionUtil.getUserInterestedProductList();
            // A non-zero request code is taken as success here; zero sends a null list so that the
            // failure toast shows.
            if (requestResult.getRequestCode() != 0) {
                final ArrayList<ArrayList<HotGame>> hotGameDataArrayList = new ArrayList<ArrayList<HotGame>>();
                ArrayList<HotGame> resultDataList = requestResult.getResultObject();
                int length = resultDataList.size();
                // Rows take 2, 3 and 4 games in turn, then start over at 2.
                int rowSize = 2;
                boolean isAdd = false;
                ArrayList<HotGame> dataList = new ArrayList<HotGame>();
                for (int i = 0; i < length; i++) {
                    // When the current row is full it is stored and the next size is used. For
                    // example, 6 games give rows [g0,g1] and [g2,g3,g4], and g5 starts a row of
                    // size 4.
                    if (rowSize == dataList.size()) {
                        hotGameDataArrayList.add(dataList);
                        dataList = new ArrayList<HotGame>();
                        rowSize++;
                        if (rowSize > 4) {
                            rowSize = 2;
                        }
                    }
                    isAdd = false;
                    dataList.add(resultDataList.get(i));
                }
                if (!isAdd) {
                    // The last row is padded with blank HotGame entries up to its size. With the 6
                    // games above it becomes [g5,blank,blank,blank], and with no games a single
                    // row of two blanks is produced.
                    while (dataList.size() < rowSize) {
                        dataList.add(new HotGame());
                    }
                    hotGameDataArrayList.add(dataList);
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing true makes the grouped rows replace all existing rows.
                        updateDataList(hotGameDataArrayList, true);
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDataList(null, true);
                    }
                });
            }

        };
    }

}
