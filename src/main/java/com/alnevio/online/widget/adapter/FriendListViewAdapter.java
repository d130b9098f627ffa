/*
 * Shows a friend list in which each row holds an avatar, a nickname, an age and sex badge, a
 * signature and the icon of the user's first game. getView recycles row views through a ViewHolder
 * tag and loads the avatar and game icon through the shared ImageCacheUtil. The game icon stays
 * hidden until its bitmap arrives.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.domain.UserGame;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

public class FriendListViewAdapter extends BaseAdapter {
	private List<UserInfo> userList;
	private Context context;
	/**
	 * Holds the game-icon URL of the row bound most recently; getView overwrites it on each bind,
	 * so it is not per-row state.
	 */
	private String imageUrl;
    private ImageCacheUtil imageCacheUtil;
    
	public FriendListViewAdapter(Context context, List<UserInfo> userList) {
		this.context = context;
		this.userList = userList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			FriendItemView friendItemView = new FriendItemView(context);
			viewHolder = new ViewHolder();
			convertView = friendItemView;
			viewHolder.headimage = friendItemView.getHeadimage();
			viewHolder.nametext = friendItemView.getNametext();
			viewHolder.sexagelayout = friendItemView.getSexagelayout();
			viewHolder.agetext = friendItemView.getAgetext();
			viewHolder.seximage = friendItemView.getSeximage();
			viewHolder.gameimage = friendItemView.getGameIcon();
			viewHolder.signtext = friendItemView.getSigntext();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserInfo userInfo = getItem(position);
		final ImageView head = viewHolder.headimage;
		// Unlike the game icon, the avatar callbacks do not check the view tag, so each call
		// writes to this ImageView whenever it fires.
		imageCacheUtil.loadBitmapFormUrl(userInfo.getHeadUrl(), new ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoading() {
				head.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
			}
			
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if(bitmap!=null){
					head.setImageBitmap(bitmap);
				}
			}
		});
        String nickname = userInfo.getNickName().toString();
		viewHolder.nametext.setText(nickname);
		// A sex of 1 selects the woman background and icon, and every other value falls back to
		// the man assets.
		if (userList.get(position).getSex() == 1) {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "woman_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil.loadResDrawable(
					context, "l_woman.png"));
		} else {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "man_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil.loadResDrawable(
					context, "l_man.png"));
		}
		viewHolder.agetext.setText(userList.get(position).getAge() + "");
		String sign = userList.get(position).getSign();
		// A signature equal to the literal string "null" is replaced with the no_sign text; any
		// other value, including empty, is shown as-is.
		if("null".equals(sign)){
			viewHolder.signtext.setText(StringPropertiesUtil.getString("no_sign"));
		}else{
			viewHolder.signtext.setText(userInfo.getSign());
		}
		ArrayList<UserGame> userGames = userInfo.getGameList();
		// The game icon is hidden and cleared first, so a recycled row never shows the previous
		// user's icon while the new one loads or when this user has no games.
		viewHolder.gameimage.setVisibility(View.GONE);
		viewHolder.gameimage.setImageBitmap(null);
		if(userGames != null && !userGames.isEmpty()){
			// Only the first UserGame in the list supplies the icon.
			imageUrl = userGames.get(0).getImageUrl();
			final ImageView gameIcon = viewHolder.gameimage;
			if(StringUtil.isBlank(imageUrl)){
				gameIcon.setVisibility(View.GONE);
			}else{
				imageCacheUtil.loadBitmapFormUrl(imageUrl, new ImageCacheUtil.ImageCallback() {
					
					@Override
					public void imageLoading() {
					}
					
					// The icon becomes visible only once a non-null bitmap arrives; a failed load
					// leaves it hidden.
					@Override
					public void imageLoaded(Bitmap bitmap) {
						if(bitmap!=null){
							gameIcon.setVisibility(View.VISIBLE);
							gameIcon.setImageBitmap(bitmap);
						}
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headimage;
		TextView nametext;
		TextView signtext;
		LinearLayout sexagelayout;
		TextView agetext;
		ImageView seximage;
		ImageView gameimage;
	}

}
