/*
 * Fills a list of friend dynamic posts, where each row shows a thumbnail, the post text and a date
 * split into two labels. getView reuses row views through a ViewHolder kept as the row's tag.
 * setImageBitmap loads images through the shared ImageCacheUtil, and the URL stored in the view's
 * tag guards against a recycled row getting a stale image. PraiseThread sends a praise request off
 * the UI thread, then posts the outcome back through the adapter's Handler, where it updates the
 * BroadCastInfo and refreshes the list.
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
import com.alnevio.online.domain.BroadCastInfo;
import com.alnevio.online.domain.DynamicInfoResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.FriendDynamicItem;
import com.alnevio.online.widget.NicePopupWindow;

import java.util.ArrayList;

public class FriendDynamicAdapter extends BaseAdapter {
	/**
	 * Overwritten each time a new row is inflated, so it only ever refers to the most recently
	 * created row.
	 */
	private FriendDynamicItem friendDynamicItem;
	private Context context;
	private ArrayList<DynamicInfoResult> list;
	/**
	 * Created when the adapter is constructed, so it posts to that thread's Looper; PraiseThread
	 * uses it to run Toasts, the popup and notifyDataSetChanged there.
	 */
	private Handler handler = new Handler();
	private ImageCacheUtil imageCacheUtil;

	public FriendDynamicAdapter(Context context,
			ArrayList<DynamicInfoResult> list) {
		this.context = context;
		this.list = list;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DynamicInfoResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new FriendDynamicItem is
		// built and its child views are cached in a ViewHolder stored as the tag; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			friendDynamicItem = new FriendDynamicItem(context);
			viewHolder.dayTime = friendDynamicItem.getDayTime();
			viewHolder.mothTime = friendDynamicItem.getMothTime();
			viewHolder.head = friendDynamicItem
					.getHead();
			viewHolder.content = friendDynamicItem.getContent();
			viewHolder.timeSeparator = friendDynamicItem.getTx();
			friendDynamicItem.setTag(viewHolder);
			convertView = friendDynamicItem;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DynamicInfoResult bean = getItem(position);
		final BroadCastInfo broadInfo = bean.getDynamicInfo();
		final String imageThumbUrl = broadInfo.getImageThumbUrl();
		// A blank thumbnail URL hides the image entirely; otherwise the thumbnail is loaded, and a
		// click opens PictureFragment with the full-size image URL rather than the thumbnail.
		if(StringUtil.isBlank(imageThumbUrl)){
			viewHolder.head.setVisibility(View.GONE);
		}else{
			viewHolder.head.setVisibility(View.VISIBLE);
			setImageBitmap(viewHolder.head, broadInfo.getImageThumbUrl(),"image_loading.png");
			viewHolder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle data = new Bundle();
					data.putString("image_path", broadInfo.getImageUrl());
					SocialManager.startPublicActivity(context,
							PictureFragment.class, data);
				}
			});
		}
		viewHolder.content.setText(broadInfo.getContent());
		final String showTime = broadInfo.getShowTime();
		// Both date labels and the separator must be set on every bind, because a recycled row may
		// still carry the visibility left by the post it showed before.
		if(StringUtil.isBlank(showTime)){
			viewHolder.dayTime.setVisibility(View.INVISIBLE);
			viewHolder.mothTime.setVisibility(View.INVISIBLE);
			viewHolder.timeSeparator.setVisibility(View.GONE);
		}else{
			viewHolder.timeSeparator.setVisibility(View.VISIBLE);
			viewHolder.dayTime.setVisibility(View.VISIBLE);
			viewHolder.mothTime.setVisibility(View.VISIBLE);
			// The first two characters go to dayTime and the rest go to mothTime, so "12Jun" shows
			// "12" and "Jun"; the string needs at least two characters.
			viewHolder.dayTime.setText(showTime.subSequence(0, 2));
			viewHolder.mothTime.setText(showTime.subSequence(2, showTime.length()));
		}
		
		
		return convertView;
	}
	private void setImageBitmap(final ImageView imageView,final String url,final String defaultpath){
		// The URL is stored as the view's tag so that the callbacks below can tell whether the
		// view has since been rebound to a different URL.
		imageView.setTag(url);
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// The tag is compared by reference, so only the exact String object set above
				// passes; once getView rebinds the row with a new URL object, late results for the
				// old URL are ignored.
				if(bitmap!=null && imageView.getTag() == url){
					imageView.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void imageLoading() {
				if(imageView.getTag() == url){
					imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, defaultpath));
				}
			}
		});
	}
	
	/**
	 * Carries the message id, the post and the anchor view into a background thread that performs
	 * the praise request over the network.
	 */
	class PraiseThread extends Thread {

		private String broadMsgId;

		private BroadCastInfo broadInfo;
		
		private View view;

		public PraiseThread(View view,String broadMsgId, BroadCastInfo broadInfo) {
			this.broadMsgId = broadMsgId;
			this.broadInfo = broadInfo;
			this.view = view;
		}

		@Override
		public void run() {
			final RequestResult<Integer> praiseRuslt = ConnectionUtil.praiseBroad(
					broadMsgId, broadInfo.isReply());
			// A request code of 0 is treated as failure and shows a short Toast; any other code
			// shows the NicePopupWindow under the view, marks the post as praised, stores the
			// returned count and refreshes the list.
			if (praiseRuslt.getRequestCode() == 0) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								context,
								StringPropertiesUtil
										.getString("praise_broadcast_failed_tip"),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						new NicePopupWindow(context)
								.showAsDropDown(view);
						broadInfo.setNice(true);
						broadInfo.setNiceCount(praiseRuslt.getResultObject());
						notifyDataSetChanged();
					}
				});
			}
		}
	}


	class ViewHolder {
		public TextView dayTime;
		public TextView mothTime;
		public ImageView head;
		public TextView content;
		public TextView imageNumber;
		public TextView timeSeparator;
	}
}
