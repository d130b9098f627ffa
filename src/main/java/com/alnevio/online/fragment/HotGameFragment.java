/*
 * Shows a paged list of popular games with pull-to-refresh and load-more, and opens a game's
 * detail screen on tap. Both gestures start a GetHotGameThead with an action code, 0 for refresh
 * and 1 for load more, and they share one thread field so only one request runs at a time. The
 * thread fetches a page from ConnectionUtil.getHotGameList and passes it to updateGameList.
 * updateGameList moves to the UI thread, stops the matching indicator, and either replaces or
 * extends hotGamelist. The field page is changed on both the worker thread and the UI thread.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.HotGame;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.adapter.HotGameListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门游戏Fragment
 */
public class HotGameFragment extends ListFragment implements CustomListView.OnRefreshEventListener {
    private List<HotGame> hotGamelist;
    private GetHotGameThead getGameThread;
    private HotGameListViewAdapter adapter;
    /**
     * Number of the last page requested for appending; refresh always loads page 1 and resets this
     * to 1.
     */
    private int page = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCustomListView.setOnRefreshEventListener(this);
        mCustomListView.setPullRefreshEnable(true);
        mCustomListView.setPullLoadEnable(true);
        mCustomListView.startRefresh();
        hotGamelist = new ArrayList<HotGame>();
        adapter = new HotGameListViewAdapter(mActivity, hotGamelist);
        setListAdapter(adapter);
        mCustomListView.startRefresh();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // List positions are one ahead of hotGamelist indexes, so list position 1 maps to the
        // first game; the detail screen gets its id under "gameId".
        bundle.putString("gameId", hotGamelist.get(position - 1).getGameId());
        SocialManager.startPublicActivity(mActivity, GameInfoFragment.class, bundle);
    }

    /**
     * Callable from the worker thread because all of its work is posted to the UI thread. A null
     * dataList means failure and stops both indicators; otherwise action selects the refresh or
     * the load-more handling.
     */
    public void updateGameList(final ArrayList<HotGame> dataList, final boolean isClear, final int action) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataList == null) {
                    mCustomListView.stopRefresh();
                    mCustomListView.stopLoadMore();
                    Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_failed"),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (action == 0) { // 刷新
                        // An empty first page turns load-more off because there is nothing to page
                        // through; a non-empty one turns it back on.
                        if (dataList.isEmpty()) {
                            mCustomListView.stopRefresh();
                            mCustomListView.setPullLoadEnable(false);
                        } else {
                            mCustomListView.setPullLoadEnable(true);
                        }
                        mCustomListView.stopRefresh();
                        hotGamelist.clear();
                        hotGamelist.addAll(dataList);
                        adapter.notifyDataSetChanged();
                        // Refresh replaces all rows and restarts paging from page 1.
                        page = 1;
                    } else if (action == 1) { // 加载更多
                        // An empty later page marks the end of the data: a no_more toast shows and
                        // load-more is turned off.
                        if (dataList.isEmpty()) {
                            mCustomListView.stopLoadMore();
                            Toast.makeText(mActivity, StringPropertiesUtil.getString("no_more"),
                                    Toast.LENGTH_SHORT).show();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCustomListView.setPullLoadEnable(false);
                                }
                            });
                        } else {
                            mCustomListView.stopLoadMore();
                            hotGamelist.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refresh and load more share getGameThread, so a gesture made while any fetch is running
        // is ignored.
        if (getGameThread == null || !getGameThread.isAlive()) {
            getGameThread = new GetHotGameThead(0);
            getGameThread.start();
        }
    }

    @Override
    public void onLoadMore() {
        if (getGameThread == null || !getGameThread.isAlive()) {
            getGameThread = new GetHotGameThead(1);
            getGameThread.start();
        }
    }

    class GetHotGameThead extends Thread {
        private int action;

        public GetHotGameThead(int action) {
            this.action = action;
        }

        @Override
        public void run() {
            switch (action) {
            case 0:
                // Refresh always asks for page "1", whatever the value of page.
                RequestResult<ArrayList<HotGame>> refreshresult = ConnectionUtil.getHotGameList("1");
                updateGameList(refreshresult.getResultObject(), true, action);
                break;
            case 1:
                // With nothing loaded there is no page to continue from, so only the load-more
                // indicator is stopped.
                if (hotGamelist == null || hotGamelist.isEmpty()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomListView.stopLoadMore();
                        }
                    });
                    break;
                }
                // The counter moves before the request; for example, from page 1 the request asks
                // for "2".
                page++;
                RequestResult<ArrayList<HotGame>> moreresult = ConnectionUtil.getHotGameList(String.valueOf(page));
                if (moreresult.getResultObject() == null) {
                    // A failed request rolls the counter back, so the next load more retries the
                    // same page; an empty page keeps the increment.
                    page--;
                }
                updateGameList(moreresult.getResultObject(), false, action);
                break;
            default:
                break;
            }
        };
    }
}
