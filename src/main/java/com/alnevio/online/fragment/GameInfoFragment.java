/*
 * Builds a game detail screen entirely in code: a header with cover image, name and comment
 * button, a three-tab strip, and a swipeable pager whose pages are the classes in tabClass.
 * onCreateView constructs the views, onViewCreated wires listeners and the pager adapter, and
 * onActivityCreated reads the game id argument and starts a background fetch whose result is
 * applied on the UI thread. Tab taps and page swipes both go through onClick, which keeps the
 * selected tab and the pager position in step. The comment button opens PublicActivity with a
 * posting fragment, and an OK result is forwarded to the third page.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alnevio.activity.PublicActivity;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zz.sdk2.R;

public class GameInfoFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener
{

	public static String GAME_INFO = "gameinfo";
	/**
	 * Bundle key under which callers must supply the game id; onActivityCreated reads it and hands
	 * it to the fetch thread.
	 */
	public static String GAME_ID = "gameId";

	private ViewPagerFragmentPagerAdapter fragmentPagerAdapter;

	private RelativeLayout relaRoot;
	private	ProgressDialog	waitBar;
	private ImageView headImage;
	private TextView gameName;
	private GameInfo gameInfoData;
	private String gameId;

	private TextView download;
	private TextView time;
	private ImageView imagecomment;
	private TextView txcomment;
	/**
	 * Tab view currently marked selected; onClick compares against it to skip re-selecting the
	 * same tab and to clear the previous tab's selected state.
	 */
	private View selectView;
	private View btnStrategy;
	private View btnSummary;
	private View btnDynamic;
	private CustomViewPager mViewPager;
	private Button downBtn;
	private RelativeLayout relacomment;
	/**
	 * Pager pages in order; indexes 0, 1 and 2 must match the positions onClick passes to
	 * setCurrentItem for the summary, strategy and dynamic tabs, and index 2 receives the
	 * broadcast-type bundle in onViewCreated.
	 */
	private Class<?> tabClass[] = {
			GameSummaryFragment.class, 
			GameStrategyFragment.class,
			BroadCastListFragment.class };
	
	/**
	 * Time in milliseconds of the last comment-button tap; 0 means no tap yet, which lets the
	 * first tap through the debounce.
	 */
	private long lastTime = 0;
	/**
	 * Runs after onCreateView and onViewCreated, so relacomment already exists when its listener
	 * is set here; a missing arguments bundle is a hard error because the game id cannot be read.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		showTitile(false);
		Bundle data = getArguments();
		
		// Wait dialog that the fetch callback dismisses on request codes 1 and 0; cancelling it
		// also dismisses it.
		waitBar = new ProgressDialog(mActivity);
		waitBar.setCancelable(true);
		waitBar.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				waitBar.dismiss();
			}
		});
		waitBar.setMessage(StringPropertiesUtil.getString("running_tip"));
		
		if (data == null)
		{
			throw new IllegalStateException("getArguments() is null!!!");
		}
		
		// Bundle.getString yields null for a missing key, and that null is passed unchanged to the
		// fetch thread.
		gameId = data.getString(GAME_ID);
		
		// The network request runs off the UI thread; the thread posts its outcome back with
		// runOnUiThread.
		GameInfoThread gameInfoThread = new GameInfoThread(gameId);
		gameInfoThread.start();
		relacomment.setOnClickListener(this);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		btnSummary.setOnClickListener(this);
		btnStrategy.setOnClickListener(this);
		btnDynamic.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		
		// Marks the summary tab as the initial selection and sets selectView before the adapter is
		// attached.
		onClick(btnSummary);
		// Only the third page gets arguments, carrying the game broadcast type under "broadcast";
		// the other two entries stay null.
		Bundle[] datas = new Bundle[tabClass.length];

		Bundle gameBundle = new Bundle();
		gameBundle.putInt("broadcast", BroadCastType.GAME_BROADCAST.getType());
		datas[2] = gameBundle;
		fragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(mActivity, getChildFragmentManager(), tabClass, datas);
		mViewPager.setAdapter(fragmentPagerAdapter);
	}

	/**
	 * Builds the whole hierarchy by hand: the root holds the header, a bottom button bar, and
	 * below the header a container with the tab strip over the pager. Ids are assigned manually so
	 * RelativeLayout rules such as RIGHT_OF and BELOW can refer to sibling views.
	 */
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		relaRoot = new RelativeLayout(mActivity);
		relaRoot.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);

		RelativeLayout relaHead = new RelativeLayout(mActivity);
		relaHead.setId(15);
		headImage = new ImageView(mActivity);
		headImage.setId(11);
		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int headImageSize = DisplayUtil.dip2px(mActivity, 60);
		LayoutParams headImageParams = new LayoutParams(headImageSize,
				headImageSize);
		headImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headImageParams.setMargins(DisplayUtil.dip2px(mActivity, 7), 0, 0, 0);
		relaHead.addView(headImage, headImageParams);

		gameName = new TextView(mActivity);
		gameName.setId(13);
		gameName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		gameName.setTextColor(Color.BLACK);
		LayoutParams gameNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		gameNameParams.addRule(RelativeLayout.RIGHT_OF, headImage.getId());
		gameNameParams.setMargins(DisplayUtil.dip2px(mActivity, 7),
				DisplayUtil.dip2px(mActivity, 1), 0, 0);
		relaHead.addView(gameName, gameNameParams);

		relacomment = new RelativeLayout(mActivity);
		// The R.id.small tag holds the label that onClick reports to click statistics.
		relacomment.setTag(R.id.small, StringPropertiesUtil.getString("comment"));
		imagecomment = new ImageView(mActivity);
		imagecomment.setId(20);
		imagecomment.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "comment_dynamic .png"));
		LayoutParams imParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imParams.setMargins(0, DisplayUtil.dip2px(mActivity, 5), 0, 0);
		relacomment.addView(imagecomment, imParams);

		txcomment = new TextView(mActivity);
		txcomment.setText(StringPropertiesUtil.getString("comment"));
		txcomment.setTextColor(Color.WHITE);
		LayoutParams txParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		txParams.addRule(RelativeLayout.RIGHT_OF, imagecomment.getId());
		txParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txParams.setMargins(DisplayUtil.dip2px(mActivity, 6), 0, 0, 0);
		relacomment.addView(txcomment, txParams);
		relacomment.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "game_comment_bg.9.png", "game_comment_pressed_bg.9.png"));
		relacomment.setPadding(DisplayUtil.dip2px(mActivity, 13), DisplayUtil.dip2px(mActivity, 5),
				DisplayUtil.dip2px(mActivity, 13), DisplayUtil.dip2px(mActivity, 5));

		LayoutParams gameBtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gameBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gameBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		gameBtnParams.setMargins(0, 0, DisplayUtil.dip2px(mActivity, 5), 0);
		relaHead.addView(relacomment, gameBtnParams);

		download = new TextView(mActivity);
		download.setTextColor(Color.BLACK);
		LayoutParams downloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		downloadParams.addRule(RelativeLayout.RIGHT_OF, gameName.getId());
		downloadParams.addRule(RelativeLayout.ALIGN_TOP, headImage.getId());
		downloadParams.setMargins(DisplayUtil.dip2px(mActivity, 8), 0, 0, 0);
		time = new TextView(mActivity);
		time.setTextColor(Color.BLACK);
		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		timeParams.addRule(RelativeLayout.RIGHT_OF, headImage.getId());
		timeParams.addRule(RelativeLayout.BELOW, gameName.getId());
		timeParams.addRule(RelativeLayout.ALIGN_BOTTOM, headImage.getId());
		timeParams.setMargins(DisplayUtil.dip2px(mActivity, 3),
				DisplayUtil.dip2px(mActivity, 15), 0, 0);

		LayoutParams relaHeadParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relaHeadParams.setMargins(DisplayUtil.dip2px(mActivity, 3),
				DisplayUtil.dip2px(mActivity, 5), 0, 0);
		relaRoot.addView(relaHead, relaHeadParams);

		RelativeLayout layout = new RelativeLayout(mActivity);
		layout.setId(17);
		LinearLayout topLayout = new LinearLayout(mActivity);
		topLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "top_tab_bg.png"));
		topLayout.setId(100);
		topLayout.setClickable(false);
		topLayout.setFocusable(false);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Negative side margins widen the tab strip 2dp past each edge of its container.
		lp.leftMargin = -DisplayUtil.dip2px(mActivity, 2);
		lp.rightMargin = -DisplayUtil.dip2px(mActivity, 2);
		layout.addView(topLayout, lp);

		btnSummary = createTopItemView(StringPropertiesUtil.getString("game_introduce"));
		// Tag 1 marks a view as a tab for onClick; a view with any other plain tag or none skips
		// tab handling.
		btnSummary.setTag(1);
		// Zero width with equal weights gives each of the three tabs a third of the strip width.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 2;
		topLayout.addView(btnSummary, llp);

		btnStrategy = createTopItemView(StringPropertiesUtil.getString("game_strategy"));
		btnStrategy.setTag(1);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp1.weight = 2;
		topLayout.addView(btnStrategy, llp1);

		btnDynamic = createTopItemView(StringPropertiesUtil.getString("game_dynamic"));
		btnDynamic.setTag(1);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp2.weight = 2;
		topLayout.addView(btnDynamic, llp2);
		
		this.mViewPager = new CustomViewPager(mActivity);
		// Keeps one page on each side of the current page alive.
		this.mViewPager.setOffscreenPageLimit(1);
		this.mViewPager.setCanScroll(true);
		this.mViewPager.setId(123);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp1.addRule(RelativeLayout.BELOW, topLayout.getId());
		lp1.setMargins(DisplayUtil.dip2px(mActivity, 5), 0,
				DisplayUtil.dip2px(mActivity, 5), 0);
		layout.addView(this.mViewPager, lp1);
		

		RelativeLayout relaBtn = new RelativeLayout(mActivity);
		relaBtn.setId(11);
		relaBtn.setPadding(0, DisplayUtil.dip2px(mActivity, 5), 0,
				DisplayUtil.dip2px(mActivity, 10));
		downBtn = new Button(mActivity);
		downBtn.setTextColor(Color.WHITE);
		downBtn.setVisibility(View.GONE);
		downBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		downBtn.setText(StringPropertiesUtil.getString("send_dynamic"));
		LayoutParams downBtnParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		downBtnParams.setMargins(DisplayUtil.dip2px(mActivity, 10), 0,
				DisplayUtil.dip2px(mActivity, 10),
				DisplayUtil.dip2px(mActivity, 10));
		downBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "top_tab_default.9.png", "top_tab_pressed.9.png"));
		downBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relaBtn.addView(downBtn, downBtnParams);

		LayoutParams relaBtnParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relaBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relaRoot.addView(relaBtn, relaBtnParams);

		LayoutParams llayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llayout.addRule(RelativeLayout.BELOW, relaHead.getId());
		llayout.setMargins(0, DisplayUtil.dip2px(mActivity, 5), 0, 0);
		relaRoot.addView(layout, llayout);

		return relaRoot;
	}
	
	/**
	 * Builds one tab as a centered LinearLayout with a state-list background and a single-line
	 * white label; the name is also stored under R.id.small so clicks on the tab are counted. The
	 * selected state that onClick sets is what the background reacts to.
	 */
	private View createTopItemView(String name)
	{
		LinearLayout layout = new LinearLayout(this.mActivity);
		layout.setTag(R.id.small,name);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundDrawable(this.imageCacheUtil
				.getStateListDrawable(this.mActivity,
						"", "top_tab_press_bg.9.png"));
		layout.setPadding(0, DisplayUtil.dip2px(this.mActivity, 7), 0, DisplayUtil.dip2px(this.mActivity, 7));
		TextView textView = new TextView(this.mActivity);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setClickable(false);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ColorStateList csl = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { android.R.attr.state_enabled }
		}, new int[] {Color.WHITE, Color.WHITE, Color.WHITE });
		textView.setTextColor(csl);
		textView.setText(name);
		textView.setLines(1);
		layout.addView(textView);
		return layout;
	}
	
	/**
	 * Handles tab views (tag 1) and the comment button, then logs a statistics event for any view
	 * carrying an R.id.small label. onPageSelected also calls this, so a tap moves the pager and a
	 * swipe selects the tab; the selectView check returns early when the pager calls back for the
	 * tab just chosen.
	 */
	@Override
	public void onClick(View v)
	{
		// A non-null plain tag is cast to Integer; relacomment only has a keyed tag, so getTag()
		// is null for it and type becomes -1.
		int type = v.getTag()==null?-1:(Integer)v.getTag();
		if(type == 1)
		{
			if(this.selectView == v) return;
			if(this.selectView != null)
			{
				this.selectView.setSelected(false);
			}
			this.selectView = v;
			if(v == this.btnSummary)
			{
				this.mViewPager.setCurrentItem(0);
				v.setSelected(true);
			}
			else if(v == this.btnStrategy)
			{
				this.mViewPager.setCurrentItem(1);
				v.setSelected(true);
			}
			else if(v == this.btnDynamic)
			{
				this.mViewPager.setCurrentItem(2);
				v.setSelected(true);
			}
		}
        if(v == this.relacomment)
        {
			// ignore repeated taps within one second
			long clickTime = System.currentTimeMillis(); 
			// Example: taps at 5000 and 5600 ms; the second is within 1000 ms, so it only updates
			// lastTime, and a tap at 6400 ms is dropped too because it is 800 ms after 5600.
			if((clickTime - lastTime) < 1000 && lastTime != 0)
			{
				lastTime = clickTime; 
				return;
			}
			lastTime = clickTime; 
			
       	 Bundle data = new Bundle();
       	 data.putInt("comment",BroadCastType.GAME_BROADCAST.getType());
       	 Intent intent = new Intent(mActivity, PublicActivity.class);
			intent.putExtra(PublicActivity.FRAGMENT_KEY, SendBroadcastFragment.class.getName());
			intent.putExtra(PublicActivity.BUNDLE_KEY, data);
			// Request code 17 is the one matched in onActivityResult.
			this.startActivityForResult(intent,17);
        }
         // Reached by every click except a repeat on the selected tab or a debounced comment tap;
         // calls made from onViewCreated and onPageSelected are counted here as well.
         Object ob = v.getTag(R.id.small);
         if(ob !=null)
         {
        	 ClickStatisticsUtil.onEvent(mActivity,StringPropertiesUtil.getString("game"),ob.toString());
         }
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		

	}

	/**
	 * Any position other than 0 or 1 selects the dynamic tab; with three pages that is position 2.
	 */
	@Override
	public void onPageSelected(int arg0)
	{
		if(arg0 == 0)
		{
			onClick(this.btnSummary);
		}
		else if(arg0 == 1)
		{
			onClick(this.btnStrategy);
		}
		else
		{
			onClick(this.btnDynamic);
		}
		
	}
	
	/**
	 * Fetches game details on its own thread; request code 1 fills the name and starts the cover
	 * image load, code 0 only dismisses the wait dialog, and other codes leave the screen
	 * unchanged.
	 */
	class GameInfoThread extends Thread
	{
		private String gameId;

		public GameInfoThread(String gameId)
		{
			this.gameId = gameId;
		}

		public void run()
		{
			final RequestResult<GameInfo> result = ConnectionUtil
					.getGameInfo(gameId);
			
			// Views may only be touched on the UI thread, so the result is applied there.
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					switch (result.getRequestCode())
					{
					case 1:

						waitBar.dismiss();

						gameInfoData = result.getResultObject();
						MobclickAgent.onEvent(mActivity,"GAME_INFO",gameInfoData.getName());
						gameName.setText(gameInfoData.getName());
						// The callback shows the loading placeholder while the image loads and
						// again if the bitmap comes back null.
						imageCacheUtil.loadBitmapFormUrl(gameInfoData.getImageUrl(), new ImageCacheUtil.ImageCallback()
						{

							@Override
							public void imageLoading()
							{
								headImage.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,"image_loading.png"));
							}

							@Override
							public void imageLoaded(Bitmap bitmap)
							{
								if(bitmap != null)
								{
									headImage.setImageBitmap(bitmap);
								}
								else
								{
									headImage.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,"image_loading.png"));
								}
							}
						});
						break;
					case 0:
						waitBar.dismiss();
						
						break;
					default:
						break;
					}

				}
			});
		}
	}

	/**
	 * On an OK result for code 17, switches to the dynamic page and passes the same result to that
	 * page's fragment, fetched through the adapter and skipped when it is null; setCurrentItem
	 * also triggers onPageSelected and so onClick for the dynamic tab.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
       if(17 == requestCode)
       {
           if(resultCode==Activity.RESULT_OK)
           {
        	   this.btnDynamic.setSelected(true);
        	   Fragment fragment = fragmentPagerAdapter.getFragment(mViewPager,2);
        	   mViewPager.setCurrentItem(2);
        	   if(fragment!=null)
        	   {
        		   ((BroadCastListFragment)fragment).onActivityResult(requestCode,resultCode,data);
        	   }
           }
       }
    }

}
