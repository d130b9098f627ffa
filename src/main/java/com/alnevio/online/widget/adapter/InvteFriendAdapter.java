/*
 * Shows users as square grid cells with avatar, sex icon, nickname and a selection mark. Selection
 * is kept as a list of user ids in the public userIdList. After each tap, the id list is passed to
 * the callback if one is set. The constructor first removes users with a negative age and the
 * signed-in user from the list it is given.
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
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.InViteFriendSelectFriendsCallBack;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.GridInvteItemView;

import java.util.ArrayList;
import java.util.List;

public class InvteFriendAdapter extends BaseAdapter {
	/**
	 * Holds selected user ids in tap order. Each id appears at most once, because a tap removes an
	 * id that is present before it could add it again.
	 */
	public ArrayList<String> userIdList = new ArrayList<String>();
	Context context;
	ArrayList<UserInfo> userList;
	public boolean isvisible = false;
	private ImageCacheUtil imageCacheUtil;

	private InViteFriendSelectFriendsCallBack callBack;
	public ArrayList<UserInfo> xzList;

	public InvteFriendAdapter(Context context, ArrayList<UserInfo> userList) {

		this.context = context;
		// users with a negative age and the current user are left out
		List<UserInfo> excludedUsers = new ArrayList<UserInfo>();
		// Entries are collected first and removed in a second pass, so removing never shifts
		// indexes under the running loop. For example, [A age -1, B the current user, C] yields
		// excluded [A, B], and the list becomes [C].
		for (int i = 0; i < userList.size(); i++) {
			String userId = userList.get(i).getSdkUserID();
			int age = userList.get(i).getAge();

			if (age < 0) {
				excludedUsers.add(userList.get(i));
			} else {
				if (userId
						.equals(Global.getInstance().getSdkUser().getSdkUserId())) {
					excludedUsers.add(userList.get(i));
				}
			}
		}
		for (int j = 0; j < excludedUsers.size(); j++) {
			// This removes from the caller's own ArrayList, so the caller's list loses these users
			// too. Removal matches by equals.
			userList.remove(excludedUsers.get(j));
		}
		this.userList = userList;
		this.imageCacheUtil = ImageCacheUtil.getInstance();
	}

	public boolean isIsvisible() {
		return isvisible;
	}

	public void setIsvisible(boolean isvisible) {
		this.isvisible = isvisible;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserInfo.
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

			GridInvteItemView invteFriendItemView = new GridInvteItemView(
					context);

			viewHolder = new ViewHolder();
			convertView = invteFriendItemView;

			viewHolder.headview = invteFriendItemView.getHeadImage();
			viewHolder.nametext = invteFriendItemView.getNameText();
			viewHolder.seximage = invteFriendItemView.getSexImage();

			viewHolder.xzview = invteFriendItemView.getxzImage();

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		final UserInfo userInfo = userList.get(position);

		final ImageView head = viewHolder.headview;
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

		if (userInfo.getSex() == 1) {
			viewHolder.seximage.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "woman.png"));
		} else {
			viewHolder.seximage.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "man.png"));
		}
		CharSequence nickname = userInfo.getNickName();
		viewHolder.nametext.setText(nickname);

		final String userId = userInfo.getSdkUserID();
		final String myId = Global.getInstance().getSdkUser().getSdkUserId();
		// The mark shows only for a selected id that is not the signed-in user. INVISIBLE keeps
		// the mark's space in the layout.
		if (userIdList.contains(userId) && !userId.equals(myId)) {
			viewHolder.xzview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.xzview.setVisibility(View.INVISIBLE);
		}

		final ImageView selectImage = viewHolder.xzview;

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged already rebinds every row. Setting the visibility directly
				// here makes this cell change without waiting for that rebind.
				if (userIdList.contains(userId)) {
					userIdList.remove(userId);
					notifyDataSetChanged();
					selectImage.setVisibility(View.INVISIBLE);
				} else {
					userIdList.add(userId);
					notifyDataSetChanged();
					if (userId.equals(myId)) {
						// Selecting the signed-in user's own id hides the mark with GONE, while
						// the id is still added to the list.
						selectImage.setVisibility(View.GONE);
					} else {
						selectImage.setVisibility(View.VISIBLE);
					}
				}

				if (callBack != null) {
					// The callback receives the live userIdList, which later taps keep changing.
					callBack.onSelectCall(userIdList);
				}
			}
		});

		// make the item square once its width is known
		final View view = convertView;
		// Runs once after layout and then removes itself, making the height equal to the measured
		// width. For example, a width of 240 px gives a 240 × 240 cell. A new listener is added on
		// every bind, including for recycled views.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int num = view.getWidth();
						view.setLayoutParams(new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, num));
						view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		return convertView;
	}

	class ViewHolder {
		ImageView headview;
		TextView nametext;
		ImageView seximage;

		ImageView xzview;
	}

}
