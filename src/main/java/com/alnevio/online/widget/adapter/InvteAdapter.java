/*
 * Binds a list of users to selectable rows that show the avatar, nickname, a sex-and-age badge,
 * the signature and a selection circle. Selection is kept as a set of row positions in the public
 * selectUserHashSet, which callers can read. Tapping a row flips its position in the set and swaps
 * the circle image at once, without rebinding the list.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.InvteFriendListItemView;

import java.util.HashSet;
import java.util.List;

public class InvteAdapter extends BaseAdapter {
	private List<UserInfo> userList;
	/**
	 * Holds row positions, not users. If the list is reordered or changed, the stored positions
	 * then point at whichever users sit at those indexes.
	 */
	public HashSet<Integer> selectUserHashSet = new HashSet<Integer>();
	private Context context;
	private ImageCacheUtil imageCacheUtil;

	public InvteAdapter(Context context, List<UserInfo> userList) {
		this.context = context;
		this.userList = userList;
		this.imageCacheUtil = ImageCacheUtil.getInstance();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			InvteFriendListItemView friendItemView = new InvteFriendListItemView(
					context);
			viewHolder = new ViewHolder();
			convertView = friendItemView;
			// The pressed-state background is set only when a row view is first created. Recycled
			// views keep it.
			convertView.setBackgroundDrawable(imageCacheUtil
					.getStateListDrawable(context, "",
							"list_selector_pressed.png"));

			viewHolder.headimage = friendItemView.getHeadimage();
			viewHolder.nametext = friendItemView.getNametext();

			viewHolder.sexagelayout = friendItemView.getSexagelayout();
			viewHolder.agetext = friendItemView.getAgetext();
			viewHolder.seximage = friendItemView.getSeximage();
			viewHolder.signtext = friendItemView.getSigntext();
			viewHolder.selectimage = friendItemView.getselectimage();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		final UserInfo userInfo = getItem(position);

		final ImageView head = viewHolder.headimage;
		imageCacheUtil.loadBitmapFormUrl(userInfo.getHeadUrl(),
				new ImageCacheUtil.ImageCallback() {
					@Override
					public void imageLoading() {
						head.setImageBitmap(imageCacheUtil.loadResBitmap(
								context, "head_loading.png"));
					}

					@Override
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							head.setImageBitmap(bitmap);
						}
					}
				});

		CharSequence nickName = userInfo.getNickName();
		// One line, at most 7 ems, with long names cut in the middle. A name longer than that
		// shows its start and end with an ellipsis between.
		viewHolder.nametext.setMaxEms(7);
		viewHolder.nametext.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		viewHolder.nametext.setSingleLine(true);
		viewHolder.nametext.setText(nickName);

		// A sex value of 1 picks the woman drawables. Any other value, including 0, picks the man
		// drawables.
		if (userInfo.getSex() == 1) {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "woman_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil
					.loadResDrawable(context, "l_woman.png"));
		} else {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "man_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil
					.loadResDrawable(context, "l_man.png"));
		}

		viewHolder.agetext.setText(String.valueOf(userInfo.getAge()));

		String sign = userInfo.getSign();
		// The literal text "null" is checked here, not a null reference. Such a signature is
		// replaced by the localized no_sign string.
		if ("null".equals(sign)) {
			viewHolder.signtext.setText(StringPropertiesUtil
					.getString("no_sign"));

		} else {
			viewHolder.signtext.setText(userInfo.getSign());
		}

		final ImageView selimage = viewHolder.selectimage;
		// The circle is reset on every bind from the set, so a recycled view shows the selection
		// of its current position.
		if (selectUserHashSet.contains(position)) {
			selimage.setImageDrawable(imageCacheUtil.loadResDrawable(context,
					"circle_click_pressed.png"));
		} else {
			selimage.setImageDrawable(imageCacheUtil.loadResDrawable(context,
					"circle_click_default.png"));
		}

		// The listener is replaced on each bind and captures the current position. For example,
		// tapping row 3 adds 3 and shows the pressed circle, and a second tap removes 3 again.
		// HashSet.remove takes an Object, so the int is boxed and removed as a value.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectUserHashSet.contains(position)) {
					selectUserHashSet.remove(position);
					selimage.setImageDrawable(imageCacheUtil.loadResDrawable(
							context, "circle_click_default.png"));
				} else {
					selectUserHashSet.add(position);
					selimage.setImageDrawable(imageCacheUtil.loadResDrawable(
							context, "circle_click_pressed.png"));
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView headimage;
		TextView nametext;
		LinearLayout sexagelayout;
		TextView agetext;
		ImageView seximage;
		TextView signtext;
		ImageView selectimage;
	}

}
