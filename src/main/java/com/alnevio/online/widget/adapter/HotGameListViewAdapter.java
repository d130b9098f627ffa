/*
 * Binds a list of HotGame entries to HotGameItemView rows with icon, name, description and a
 * background image, reusing subviews through a ViewHolder kept in the row's tag. Icons load
 * through the shared ImageCacheUtil, and the icon view's tag keeps late results from landing on a
 * recycled row.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.HotGame;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.HotGameItemView;

import java.util.List;

public class HotGameListViewAdapter extends BaseAdapter {

	private List<HotGame> gamelist;
	GameInfo gameInfo = new GameInfo();
	private Context context;
	private ImageCacheUtil imageCacheUtil;

	public HotGameListViewAdapter(Context context, List<HotGame> gamelist) {
		this.context = context;
		this.gamelist = gamelist;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	public int getCount() {
		return gamelist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			final HotGameItemView hotGameItemView = new HotGameItemView(context);
			convertView = hotGameItemView;
			viewHolder = new ViewHolder();
			viewHolder.gameimageview = hotGameItemView.gameimageview();
			viewHolder.gamename = hotGameItemView.gametextview();
			viewHolder.gameinfo = hotGameItemView.infotext();
			viewHolder.itemview = hotGameItemView.btnimage();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageView gameicon = viewHolder.gameimageview;
		final String imageUrl = gamelist.get(position).getImageUrl();
		// The URL object is the tag and both callbacks compare with ==, so once the view is
		// rebound to another URL, the placeholder and image of the older request are ignored.
		gameicon.setTag(imageUrl);
		imageCacheUtil.loadBitmapFormUrl(imageUrl, new ImageCacheUtil.ImageCallback() {
			@Override
			public void imageLoading() {
				if (gameicon.getTag() == imageUrl) {
					gameicon.setImageBitmap(imageCacheUtil.loadResBitmap(context, "image_loading.png"));
				}
			}

			@Override
			public void imageLoaded(Bitmap bitmap) {
				// A null bitmap leaves the view unchanged.
				if (bitmap != null && gameicon.getTag() == imageUrl) {
					gameicon.setImageBitmap(bitmap);
				}
			}
		});

		viewHolder.gamename.setText(gamelist.get(position).getName());
		viewHolder.gameinfo.setText(gamelist.get(position).getDescribe());

		// The item_last.png background is loaded and set again on every bind, the same for every
		// row.
		viewHolder.itemview.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "item_last.png"));
		
		return convertView;
	}

	/**
	 * Holds the four subviews taken from HotGameItemView when the row is first built.
	 */
	class ViewHolder {
		ImageView gameimageview;
		TextView gamename;
		TextView gameinfo;
		ImageView itemview;
	}
}
