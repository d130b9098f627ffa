/*
 * Binds a list of GragnoInfo items to GragnoItemView rows, each showing one of two panels chosen
 * by the item's status: status 0 shows a panel with a get button, any other status shows name, end
 * time, exchange code and two action buttons. Pressing get marks the item as in progress and
 * starts a GetCodeThread, which requests the code off the UI thread and posts back through
 * mHandler to update the same GragnoInfo and call notifyDataSetChanged. That call redraws the row
 * through getView, so all row state is read from the GragnoInfo objects rather than kept in the
 * views.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.GragnoInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.fragment.GameInfoFragment;
import com.alnevio.online.fragment.WebViewFragment;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.GragnoItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 大礼包控件适配器
 * 
 */
public class GragnoAdapter extends BaseAdapter {
	private ArrayList<GragnoInfo> gragnoInfos;
	private ImageCacheUtil imageCacheUtil;

	private Context mContext;
	/**
	 * new Handler() binds to the looper of the thread that constructs the adapter; GetCodeThread
	 * posts its results here so they run on that thread rather than on the worker.
	 */
	private Handler mHandler=new Handler();

	public GragnoAdapter(Context context, ArrayList<GragnoInfo> gragnoInfos) {
		this.mContext = context;
		this.gragnoInfos = gragnoInfos;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return gragnoInfos.size();
	}

	@Override
	public GragnoInfo getItem(int position) {
		return gragnoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is built only when there is no view to recycle; its subviews are stored in a
		// ViewHolder tag so recycled rows reuse them.
		if(convertView==null){
			final GragnoItemView gragnoItemView=new GragnoItemView(mContext);
			viewHolder=new ViewHolder();
			viewHolder.btnCopyExchange=gragnoItemView.getBtnCopyExchange();
			viewHolder.btnGameInfo=gragnoItemView.getBtnGameInfo();
			viewHolder.btnGet=gragnoItemView.getBtnGet();
			viewHolder.imgIcon=gragnoItemView.getImgIcon();
			viewHolder.txtEndTime=gragnoItemView.getTxtEndTime();
			viewHolder.txtExchangeCode=gragnoItemView.getTxtExchangeCode();
			viewHolder.txtGragnoName=gragnoItemView.getTxtGragnoName();
			viewHolder.viewGet=gragnoItemView.getViewGet();
			viewHolder.viewHaveGet=gragnoItemView.getViewHaveGet();
			viewHolder.viewGeting=gragnoItemView.getViewGeting();
			gragnoItemView.setTag(viewHolder);
			convertView=gragnoItemView;
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		final GragnoInfo gragnoInfo = getItem(position);
		int status = gragnoInfo.getStatus();
		final View viewGet=viewHolder.viewGet;
		final View viewHaveGet=viewHolder.viewHaveGet;
		// Status 0 means not yet claimed; every other value, including the 1 that GetCodeThread
		// sets on success, shows the claimed panel.
		if (status == 0) {
			viewGet.setVisibility(View.VISIBLE);
			viewHaveGet.setVisibility(View.INVISIBLE);
			// The loading callback puts the bundled 9-patch background in place first; a non-null
			// loaded bitmap then replaces it, and a null one leaves the placeholder.
			imageCacheUtil.loadBitmapFormUrl(gragnoInfo.getBackgroundIcon(), new ImageCacheUtil.ImageCallback() {
				@Override
				public void imageLoading() {
					viewGet.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "gragno_item_bg.9.png"));
				}

				@Override
				public void imageLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						viewGet.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bitmap));
					}
				}
			});
			final View viewGeting = viewHolder.viewGeting;
			final View btnGet = viewHolder.btnGet;
			// isGetIn is true while a request for this item is running, so a row redrawn
			// mid-request keeps showing progress instead of a button that could start a second
			// request.
			if(gragnoInfo.isGetIn()){
				viewGeting.setVisibility(View.VISIBLE);
				btnGet.setVisibility(View.GONE);				
			}else{
				viewGeting.setVisibility(View.GONE);
				btnGet.setVisibility(View.VISIBLE);
				// The listener is set on every bind because rows are recycled; it captures this
				// bind's gragnoInfo, so a click acts on the item the row now shows.
				btnGet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext, "EXCHANGE");
						// The views switch to progress and the flag is set before the thread
						// starts, so a redraw at any point during the request shows the same
						// state.
						viewGeting.setVisibility(View.VISIBLE);
						btnGet.setVisibility(View.GONE);
						gragnoInfo.setGetIn(true);
						GetCodeThread gct = new GetCodeThread(gragnoInfo);
						gct.start();
					}
				});
			}
		} else {
			viewGet.setVisibility(View.INVISIBLE);
			viewHaveGet.setVisibility(View.VISIBLE);
			viewHolder.txtGragnoName.setText(gragnoInfo.getName());
			viewHolder.txtEndTime.setText(gragnoInfo.getEndTime());
			final String exchangeCode = gragnoInfo.getExchangeCode();
			final String interfaceUrl = gragnoInfo.getInterfaceUrl();
			viewHolder.txtExchangeCode.setText(exchangeCode);
			// Copies the code to the clipboard, then opens WebViewFragment with the item's
			// interface URL under the key url.
			viewHolder.btnCopyExchange.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SystemUtil.copyTextToSystem(mContext, exchangeCode);
					Bundle bundle = new Bundle();
					bundle.putString("url", interfaceUrl);
					SocialManager.startPublicActivity(mContext, WebViewFragment.class, bundle);
				}
			});
			final String gameId = gragnoInfo.getGameId();
			viewHolder.btnGameInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString(GameInfoFragment.GAME_ID, gameId);
					SocialManager.startPublicActivity(mContext, GameInfoFragment.class, bundle);
				}
			});
			final ImageView imgIcon=viewHolder.imgIcon;
			imageCacheUtil.loadBitmapFormUrl(gragnoInfo.getIcon(), new ImageCacheUtil.ImageCallback() {
				@Override
				public void imageLoading() {
					imgIcon.setImageBitmap(imageCacheUtil.loadResBitmap(mContext, "image_loading.png"));
				}

				@Override
				public void imageLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						imgIcon.setImageBitmap(bitmap);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds the GragnoInfo rather than a view, so the result lands on the right item even if its
	 * row was recycled while the request ran.
	 */
	class GetCodeThread extends Thread{
		GragnoInfo gragnoInfo;

		public GetCodeThread(GragnoInfo gragnoInfo){
			this.gragnoInfo=gragnoInfo;
		}
		
		@Override
		public void run() {
			final RequestResult<String> requestResult=ConnectionUtil.getGiftPackageCode(gragnoInfo.getGragnoId());
			mHandler.post(new Runnable(){
				public void run(){
					// request code 0 means the request failed
					if(requestResult.getRequestCode()==0)
					{
						String errMsg=requestResult.getErrMsg();
						if(!StringUtil.isEmpty(errMsg))
						{
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}
					}else{
						// On success the item is marked claimed and gets its code, so the redraw
						// below shows the claimed panel.
						gragnoInfo.setStatus(1);
						gragnoInfo.setExchangeCode(requestResult.getResultObject());
					}
					// Cleared on both outcomes, so after a failure the redraw shows the get button
					// again and the request can be retried.
					gragnoInfo.setGetIn(false);
					notifyDataSetChanged();
				}
			});
		}
	}
	
	class ViewHolder{
		View viewGeting;
		View btnCopyExchange;
		View btnGameInfo;
		ImageView imgIcon;
		View viewHaveGet;
		TextView txtGragnoName;
		TextView txtExchangeCode;
		TextView txtEndTime;
		View viewGet;
		View btnGet;
	}
}
