/*
 * Shows a list of FriendGame entries, each with an icon, a name, a description and a bottom image.
 * Row views are recycled through a ViewHolder kept as the view tag. Icons load asynchronously from
 * ImageCacheUtil, and the URL kept in the icon's tag decides whether a callback may still write to
 * that view.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.FriendGame;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.FriendGameItemView;

import java.util.List;

public class FriendLikeAdapter extends BaseAdapter {
	private List<FriendGame> gamelist;
	private Context context;
	GameInfo gameInfo = new GameInfo();
	private ImageCacheUtil imageCacheUtil;

	public FriendLikeAdapter(Context context, List<FriendGame> gamelist) {
		this.context = context;
		this.gamelist = gamelist;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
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
		ViewHolder viewHolder = null;
		// New rows get a FriendGameItemView whose child views are cached in the holder; recycled
		// rows reuse the holder from the tag.
		if (convertView == null) {
			FriendGameItemView friendGameItemView = new FriendGameItemView(
					context);
			convertView = friendGameItemView;
			viewHolder = new ViewHolder();
			viewHolder.gameimageview = friendGameItemView.gimageview();
			viewHolder.gamename = friendGameItemView.gametext();
			viewHolder.gameinfo = friendGameItemView.infotext();
			viewHolder.itemview = friendGameItemView.lastview();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageView gameicon = viewHolder.gameimageview;
		final String imageUrl = gamelist.get(position).getImageUrl();
		// The tag holds this position's URL, and both callbacks compare by reference, so a
		// callback for a URL the row no longer shows does nothing.
		gameicon.setTag(imageUrl);
		imageCacheUtil.loadBitmapFormUrl(imageUrl, new ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoading() {
				// The placeholder is shown only while the row is still bound to this URL.
				if (gameicon.getTag() != imageUrl) {
					return;
				}
				gameicon.setImageBitmap(imageCacheUtil.loadResBitmap(context, "image_loading.png"));
			}
			
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if(bitmap!=null && gameicon.getTag() == imageUrl){
					gameicon.setImageBitmap(bitmap);
				}
			}
		});
		viewHolder.gamename.setText(gamelist.get(position).getName());
		viewHolder.gameinfo.setText(gamelist.get(position).getDescribe());
		// The item_last.png background is loaded again on every bind.
		viewHolder.itemview.setBackgroundDrawable(imageCacheUtil
				.loadResDrawable(context, "item_last.png"));
		return convertView;
	}

	class ViewHolder {
		ImageView gameimageview;
		TextView gamename;
		TextView gameinfo;
		ImageView itemview;
	}

}
