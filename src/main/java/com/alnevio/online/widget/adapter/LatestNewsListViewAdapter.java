/*
 * Shows notification rows for a list of LatestNews items in LatestNewsItemView rows, reusing the
 * row view itself instead of a holder. Each bind chooses the message text and which extra views
 * show from the message type. It then fills name and time and loads the sender's head through the
 * ImageCacheUtil callbacks.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.LatestNews;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.LatestNewsItemView;

import java.util.List;

public class LatestNewsListViewAdapter extends BaseAdapter {

	private Context context;
	private List<LatestNews> msgList;
	private ImageCacheUtil imageCacheUtil;
	
	public boolean isVisiable = false;
	
	public LatestNewsListViewAdapter(Context context, List<LatestNews> msgList) {
		this.context = context;
		this.msgList = msgList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}
	
	public boolean isVisiable() {
		return isVisiable;
	}

	public void setVisiable(boolean isVisiable) {
		this.isVisiable = isVisiable;
	}

	public int getCount() {

		return msgList.size();
	}

	public LatestNews getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LatestNewsItemView latestNewsItemView;
		// Recycled rows are cast straight to LatestNewsItemView, so convertView must come from
		// this adapter.
		if (convertView == null) {
			latestNewsItemView = new LatestNewsItemView(context);
			convertView = latestNewsItemView;
		} else {
			latestNewsItemView = (LatestNewsItemView) convertView;
		}
		LatestNews latestNews = getItem(position);
		
		String content = latestNews.getContent();
		
		
		// Type "2" is a like: the prefix plus quoted content, the second text visible and the
		// praise image shown; content that StringUtil.isBlank accepts is replaced by the [图片]
		// marker.
		if("2".equals(latestNews.getMessageType())){
			latestNewsItemView.getContenttext().setText("赞了我的动态:\""+latestNews.getContent());
			latestNewsItemView.getBontenttext().setVisibility(View.VISIBLE);
			if(StringUtil.isBlank(content)){
				latestNewsItemView.getContenttext().setText("赞了我的动态:\"[图片]");
			}
			
			latestNewsItemView.getPraiseimage().setVisibility(View.VISIBLE);
		}else if("1".equals(latestNews.getMessageType())){
			latestNewsItemView.getContenttext().setText("回复了我的动态:\""+ latestNews.getContent());
			latestNewsItemView.getBontenttext().setVisibility(View.VISIBLE);
			
			if(StringUtil.isBlank(content)){
				latestNewsItemView.getContenttext().setText("回复了我的动态:\"[图片]");
			}
			
			latestNewsItemView.getPraiseimage().setVisibility(View.GONE);
		}else if("4".equals(latestNews.getMessageType())){
			latestNewsItemView.getContenttext().setText("关注了我");
			latestNewsItemView.getPraiseimage().setVisibility(View.GONE);
			latestNewsItemView.getBontenttext().setVisibility(View.GONE);
		}
		latestNewsItemView.getNametext().setText(latestNews.getNickName());
		latestNewsItemView.getTimetext().setText(latestNews.getShowTime());
		final ImageView head = latestNewsItemView.getHeadimage();
		// The loading image is set first and replaced by the fetched bitmap when it arrives; a
		// null bitmap leaves the loading image in place.
		imageCacheUtil.loadBitmapFormUrl(latestNews.getHead(),
					new ImageCacheUtil.ImageCallback() {
						public void imageLoading() {
							head.setImageBitmap(imageCacheUtil.loadResBitmap(
									context, "head_loading.png"));
						}

						public void imageLoaded(Bitmap bitmap) {
							if (null != bitmap) {
								head.setImageBitmap(bitmap);
							}
						}
			});
		
		return convertView;
	}
	
}
