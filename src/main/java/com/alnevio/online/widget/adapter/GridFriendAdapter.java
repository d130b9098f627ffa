/*
 * Fills a grid with one GridFriendItemView per UserInfo, showing head image, sex icon and
 * nickname, and makes each cell square once it has a width. getView rebinds a cell only when it
 * shows a different user, or when position 0 has not been requested repeatedly in a row, tracked
 * through zoreCount and the user cached in the ViewHolder.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.GridFriendItemView;

import java.util.ArrayList;

public class GridFriendAdapter extends BaseAdapter {

	private ArrayList<UserInfo> userList;
	private Context context;

	// counts consecutive getView calls for position 0 to skip repeated measuring passes
	private int zoreCount = 0;

	private ImageCacheUtil imageCacheUtil;

	public GridFriendAdapter(Context context, ArrayList<UserInfo> userList) {
		this.context = context;
		this.userList = userList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any non-zero position resets the run, so the next position-0 call binds again.
		if (position == 0) {
			zoreCount++;
		} else {
			zoreCount = 0;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			final GridFriendItemView friendItemView = new GridFriendItemView(context);
			convertView = friendItemView;
			viewHolder = new ViewHolder();
			viewHolder.headImage = friendItemView.getHeadImage();
			viewHolder.nameText = friendItemView.getNameText();
			viewHolder.gameinfo = friendItemView.getGameImage();
			viewHolder.sexImage = friendItemView.getSexImage();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binds while zoreCount is at most 1, or when the view shows another user. For calls at
		// positions 0,0,0 with the same view the counts are 1,2,3, so only the first call binds.
		if (zoreCount <= 1 || viewHolder.user != userList.get(position)) {
			// The user is cached by reference and the check above uses !=, so an equal but
			// distinct UserInfo object still causes a rebind.
			viewHolder.user = userList.get(position);
			String nickName = userList.get(position).getNickName().toString();
			final ImageView head = viewHolder.headImage;
			final String headUrl = userList.get(position).getHeadUrl();
			// The URL string is the tag, and the callback compares it by reference, so a late
			// image for an earlier URL is dropped once the recycled cell is tagged with a new one.
			head.setTag(headUrl);
			imageCacheUtil.loadBitmapFormUrl(headUrl, new ImageCacheUtil.ImageCallback() {
				@Override
				public void imageLoading() {
					head.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap) {
					if (imageBitmap != null && head.getTag() == headUrl) {
						head.setImageBitmap(imageBitmap);
					}
				}
			});
			// Sex 1 picks woman.png; any other value, 0 included, picks man.png.
			if (userList.get(position).getSex() == 1) {
				viewHolder.sexImage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "woman.png"));
			} else {
				viewHolder.sexImage.setImageDrawable(imageCacheUtil.loadResDrawable(context, "man.png"));
			}
			viewHolder.nameText.setText(nickName);

			final View view = convertView;
			// After the first layout that gives the cell a width, its height is set equal to that
			// width, so a 120px-wide cell becomes 120px tall.
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int width = view.getWidth();
					if (width > 0) {
						// The listener removes itself on the first pass with a non-zero width, so
						// each bind adds one listener that resizes once; passes with width 0 leave
						// it registered.
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (view.getHeight() != width) {
							view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, width));
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Besides the subviews, holds the user last bound to the cell, which getView compares against
	 * to skip rebinding.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		ImageView gameinfo;
		ImageView sexImage;
		UserInfo user;
	}

}
