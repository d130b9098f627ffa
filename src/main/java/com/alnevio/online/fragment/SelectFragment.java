/*
 * Builds a filter screen in code with three sex buttons, a three-column grid of games and a
 * confirm bar, then hands the chosen game id and sex back to the hosting activity. onCreateView
 * creates every view and stores the ones used later in fields, so onActivityCreated, which runs
 * afterwards, can attach listeners without null checks. The game list is fetched on a GetGameList
 * thread, which puts a 不限 entry with an empty id first and fills the grid on the UI thread. The
 * sex buttons and the grid write the shared gameId and sex fields, and the confirm bar reads them
 * into the result Intent.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.domain.HotGame;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.adapter.AllGameAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;

public class SelectFragment extends BaseFragment implements OnClickListener {

	/**
	 * Set by GetGameList; index 0 is always the added 不限 placeholder, so grid positions index this
	 * list directly.
	 */
	private ArrayList<HotGame> gameList;
	public static final String GAMEID = "gameId";
	/**
	 * Stays empty until a grid cell is tapped; the 不限 cell also sets it to "", so both cases
	 * return the same value.
	 */
	private String gameId = "";
	public static final String SEX = "sex";
	/**
	 * -1 for 不限, 0 for the 男 button and 1 for the 女 button; returned to the caller under the SEX
	 * key.
	 */
	private int sex = -1;

	private AllGameAdapter adapter;
	private GridView allgamegridView;
	private RelativeLayout glayout;
	/**
	 * The last tapped grid cell, kept so its selected state can be cleared before the next cell is
	 * marked and only one cell shows as selected.
	 */
	private View selectedView;
	RelativeLayout btnlayout;
	TextView okbtn;
	Button buxianbtn, manbtn, grilbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("筛选");
		// Runnables the thread posts with runOnUiThread run only after this method returns, so the
		// listeners below are in place before the grid is filled.
		new GetGameList().start();
		buxianbtn.setOnClickListener(this);
		manbtn.setOnClickListener(this);
		grilbtn.setOnClickListener(this);
		btnlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the current gameId and sex; the caller reads them with the GAMEID and SEX
				// constants.
				Intent data = new Intent();
				data.putExtra(GAMEID, gameId);
				data.putExtra(SEX, sex);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		});
		allgamegridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectedView != null)
					selectedView.setSelected(false);
				selectedView = view;
				selectedView.setSelected(true);

				// The adapter is built from the same gameList, so position 0 maps to the
				// placeholder and gives an empty id.
				gameId = gameList.get(position).getGameId();

			}
		});
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The base class supplies the container; everything below is added into it as one
		// full-size RelativeLayout.
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);
		RelativeLayout alllayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams allparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		alllayout.setLayoutParams(allparams);

		TextView sextextView = new TextView(mActivity);
		// Ids 1, 5 and 4 are the anchors for the BELOW rules that stack the sex label, the button
		// row, the game label and the grid.
		sextextView.setId(1);
		sextextView.setText("性别");
		sextextView.setTextColor(Color.BLACK);
		sextextView.setTextSize(18);
		RelativeLayout.LayoutParams sextextparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sextextparams.leftMargin = DisplayUtil.dip2px(mActivity, 10);
		sextextView.setLayoutParams(sextextparams);

		alllayout.addView(sextextView);

		LinearLayout sexbtnlayout = new LinearLayout(mActivity);
		sexbtnlayout.setId(5);
		sexbtnlayout.setGravity(Gravity.NO_GRAVITY);
		RelativeLayout.LayoutParams sexbtnparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sexbtnparams.leftMargin = DisplayUtil.dip2px(mActivity, 10);
		sexbtnparams.rightMargin = DisplayUtil.dip2px(mActivity, 10);
		sexbtnparams.addRule(RelativeLayout.BELOW, sextextView.getId());
		sexbtnparams.topMargin = DisplayUtil.dip2px(mActivity, 5);
		sexbtnlayout.setLayoutParams(sexbtnparams);

		buxianbtn = new Button(mActivity);

		// 不限 starts with the pressed image to match the initial sex of -1.
		buxianbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"shaixuanbtn_pressed.9.png"));
		// One params object is shared by all three buttons, so each is 90 by 30 dp with a 10 dp
		// left margin.
		RelativeLayout.LayoutParams bxparams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(mActivity, 90),
				DisplayUtil.dip2px(mActivity, 30));
		bxparams.leftMargin = DisplayUtil.dip2px(mActivity, 10);
		buxianbtn.setLayoutParams(bxparams);
		buxianbtn.setId(22);
		buxianbtn.setText("不限");
		// The tag under R.id.small is the label that onClick reports to click statistics.
		buxianbtn.setTag(R.id.small, "不限");
		sexbtnlayout.addView(buxianbtn);

		manbtn = new Button(mActivity);
		manbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"shaixuanbtn_default.9.png"));
		manbtn.setId(3);
		manbtn.setLayoutParams(bxparams);
		manbtn.setText("男");
		manbtn.setTag(R.id.small, "男");
		sexbtnlayout.addView(manbtn);

		grilbtn = new Button(mActivity);
		grilbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"shaixuanbtn_default.9.png"));
		grilbtn.setText("女");
		grilbtn.setTag(R.id.small, "女");
		grilbtn.setLayoutParams(bxparams);
		sexbtnlayout.addView(grilbtn);

		TextView gametv = new TextView(mActivity);
		gametv.setId(4);
		gametv.setText("游戏");
		gametv.setTextColor(Color.BLACK);
		gametv.setTextSize(18);
		RelativeLayout.LayoutParams gtvparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gtvparams.addRule(RelativeLayout.BELOW, sexbtnlayout.getId());
		gtvparams.leftMargin = DisplayUtil.dip2px(mActivity, 10);
		gametv.setLayoutParams(gtvparams);

		glayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams gparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gparams.addRule(RelativeLayout.BELOW, gametv.getId());
		gparams.topMargin = DisplayUtil.dip2px(mActivity, 5);
		gparams.leftMargin = DisplayUtil.dip2px(mActivity, 10);
		gparams.rightMargin = DisplayUtil.dip2px(mActivity, 10);
		// Centres the grid container horizontally below the game label.
		gparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		glayout.setLayoutParams(gparams);
		allgamegridView = new GridView(mActivity);
		allgamegridView.setSelector(android.R.color.transparent);
		allgamegridView.setNumColumns(3);
		// Three columns stretched to fill the width, with no spacing, so cells sit edge to edge.
		allgamegridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		allgamegridView.setVerticalSpacing(0);
		allgamegridView.setHorizontalSpacing(0);
		glayout.addView(allgamegridView);

		btnlayout = new RelativeLayout(mActivity);
		// Default and pressed images give the confirm bar visible press feedback.
		btnlayout.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, 
				"gameinfo_btn_default.9.png",
				"gameinfo_btn_pressed.9.png"));
		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the confirm bar to the bottom of the screen, 5 dp in from the sides and bottom.
		btnparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		btnparams.rightMargin = DisplayUtil.dip2px(mActivity, 5);
		btnparams.bottomMargin = DisplayUtil.dip2px(mActivity, 5);
		btnlayout.setLayoutParams(btnparams);

		okbtn = new TextView(mActivity);
		okbtn.setText("确   定");
		okbtn.setTextSize(18);
		okbtn.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams okparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		okparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		okbtn.setLayoutParams(okparams);
		btnlayout.addView(okbtn);

		// The BELOW rules refer to ids, so their layout does not depend on the order in which
		// these views are added.
		alllayout.addView(sexbtnlayout);
		alllayout.addView(gametv);
		alllayout.addView(glayout);
		alllayout.addView(btnlayout);
		viewGroup.addView(alllayout);
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity; each branch sets sex and gives the pressed image
		// to the chosen button only, resetting the other two.
		if (v == buxianbtn) {
			sex = -1;
			// Both callers of onClick are already on the UI thread, so runOnUiThread runs this at
			// once rather than posting it.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buxianbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_pressed.9.png"));
					manbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
					grilbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
				}
			});

		} else if (v == manbtn) {
			sex = 0;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buxianbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
					grilbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
					manbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_pressed.9.png"));
				}
			});

		} else if (v == grilbtn) {
			sex = 1;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buxianbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
					manbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_default.9.png"));
					grilbtn.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,
							"shaixuanbtn_pressed.9.png"));
				}
			});

		}
		// Every sex button carries a tag, so each of their clicks, including the call made after
		// loading, sends a statistics event with its label.
		Object ob = v.getTag(R.id.small);
		if (ob != null)
			ClickStatisticsUtil.onEvent(mActivity,
					StringPropertiesUtil.getString("dressing_screening"),
					ob.toString());
	}

	class GetGameList extends Thread {
		public GetGameList() {
		}

		@Override
		public void run() {
			// The game list is fetched on this worker thread, not the UI thread.
			RequestResult<ArrayList<HotGame>> result = ConnectionUtil
					.getGameList();

			// Code 0 shows a failure toast, code 1 fills the grid, and any other code leaves the
			// screen unchanged.
			switch (result.getRequestCode()) {
			case 0:
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								mActivity,
								StringPropertiesUtil
										.getString("get_data_failed"),
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 1:
				gameList = result.getResultObject();
				// The placeholder is inserted at index 0 so the first grid cell reads 不限 and
				// selects no game.
				HotGame game = new HotGame();
				game.setGameId("");
				game.setName("不限");
				gameList.add(0, game);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Views may only be changed on the UI thread, so the adapter is created
						// and set inside this runnable.
						adapter = new AllGameAdapter(mActivity, gameList);
						allgamegridView.setAdapter(adapter);
						// Resets the filter after loading: sex goes back to -1, 不限 is drawn as
						// pressed and a statistics event is logged.
						onClick(buxianbtn);

					}
				});
				break;
			}
		}
	}
}
