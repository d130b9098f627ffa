/*
 * Shows each UserGame as a bare square ImageView in a grid, loading its image through the shared
 * ImageCacheUtil and storing the game id as the view's tag.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.UserGame;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	ArrayList<UserGame> gameList;
	private Context context;
	private ImageCacheUtil imageCacheUtil;

	public GridViewAdapter(Context context, ArrayList<UserGame> gameList) {
		this.context = context;
		this.gameList = gameList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return gameList.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// New views are 75 by 75 pixels with 2dp of padding converted to pixels by
			// DisplayUtil; recycled views keep these settings and only get new content.
			imageView.setLayoutParams(new AbsListView.LayoutParams(75, 75));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int num = DisplayUtil.dip2px(context, 2);
			imageView.setPadding(num, num, num, num);
		} else {
			imageView = (ImageView) convertView;
		}

		imageView.setImageBitmap(setHeadImage(gameList.get(position).getImageUrl(), imageView));
		imageView.setTag(gameList.get(position).getGameId());
		return imageView;
	}

	/**
	 * Returns whatever loadBitmapFormUrl returns, passing callbacks that show image_loading.png
	 * while loading and the bitmap once loaded; a null loaded bitmap leaves the view as it was.
	 */
	public Bitmap setHeadImage(String url, final ImageView imageView) {
		return imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
			@Override
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "image_loading.png"));
			}

			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
