/*
 * Fills the member grid of an audio room. Each room member becomes a tile with avatar, sex icon
 * and nickname, and the host or a guest may get extra add and move tiles after the members.
 * setInList rebuilds the list, and notifyDataSetChanged both refreshes the views and resizes the
 * GridView so every row is visible without scrolling. getView recognises the extra tiles by
 * sentinel ages on two shared placeholder UserInfo objects, and sends taps to the invite,
 * friend-request or profile screens. Avatar loads go through the shared ImageCacheUtil, with a
 * per-bind token that keeps late callbacks off recycled views.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.ChatsRoomFragment;
import com.alnevio.online.fragment.InviteAgainFragment;
import com.alnevio.online.fragment.RequestMoreFriendFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.LogUtil;
import com.alnevio.online.widget.GridFriendItemView;

import java.util.ArrayList;

public class AudioRoomAdapter extends BaseAdapter {
	/**
	 * Backing list: room members first, then zero, one or two placeholder tiles appended by
	 * setInList.
	 */
	private ArrayList<UserInfo> dataList = new ArrayList<UserInfo>();
	private ImageCacheUtil imageCacheUtil;
	private GridView gridView;
	public long groupId;
	private StateListDrawable addDrawable;
	private StateListDrawable movedrawable;
	private Activity context;
	/**
	 * Bundle key under which the tapped member's sdk user id is passed to the profile screen.
	 */
	public static String USERID = "frienduserId";
	private UserInfo addUserInfo;
	private UserInfo moveUserInfo;
    /**
     * Sentinel ages that mark the add and move placeholder tiles; getView compares each item's age
     * against them, so they must differ from each other and from any real member's age.
     */
    private int ageForAdd = -100;
	private int ageForMove = -110;
	/**
	 * Cached child views of one GridFriendItemView, stored as the view tag so recycled cells skip
	 * the lookups.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		ImageView sexImage;// 可根据item的不同调整小图标的显示或者隐藏 注意调整布局文件
		RelativeLayout layout;
		ImageView gameinfo; // 游戏头像
	}

	/**
	 * @param context
	 * @param gridView
	 * @param groupId
	 */
	public AudioRoomAdapter(Activity context, GridView gridView, long groupId) {
		this.gridView = gridView;
		this.groupId = groupId;
		// The two placeholders are created once and reused, so every refill of dataList appends
		// the same instances.
		addUserInfo = new UserInfo();
		addUserInfo.setAge(ageForAdd);
		moveUserInfo = new UserInfo();
		moveUserInfo.setAge(ageForMove);
		this.context = context;
		imageCacheUtil = ImageCacheUtil.getInstance();
		addDrawable = imageCacheUtil.getStateListDrawable(context,
				"audio_addbtn_normal.png", "audio_addbtn_press.png");
		movedrawable = imageCacheUtil.getStateListDrawable(context,
				"move_default.png", "move_pressed.png");
	}

	/**
	 * 在加入房间前传入整个房间的信息列表
	 * 
	 * @param inList
	 */
	public void setInList(ArrayList<UserInfo> inList,GroupInfo groupInfo) {
		// Clears and refills in place; no notification is sent here, so the caller must call
		// notifyDataSetChanged for the grid and its height to update.
		dataList.clear();
		dataList.addAll(inList);
		if(groupInfo != null){
			String hostId = String.valueOf(groupInfo.grpHostId);
			String myselfId = Global.getInstance().getSdkUser().getSdkUserId();
				if(groupInfo != null){
					// Host rules, for a limit of 8: 3 members give add and move tiles (5 items), 8
					// members give only move, and a lone host gets only add.
					if(hostId.equals(myselfId) ){
						if(inList.size()<groupInfo.grpMemsLimit && inList.size() >1){
							dataList.add(addUserInfo);
							dataList.add(moveUserInfo);
						}else if(inList.size() == groupInfo.grpMemsLimit ){
							dataList.add(moveUserInfo);
						}else if(inList.size() == 1){
							dataList.add(addUserInfo);
						}
					}else if(!hostId .equals(myselfId)) {
						// A non-host gets only an add tile, and only while the room is below its
						// member limit.
						if(inList.size()<groupInfo.grpMemsLimit){
							dataList.add(addUserInfo);
						}else if(inList.size() == groupInfo.grpMemsLimit ){
						}
					} 
				}
			
		}
		
}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int length = dataList.size(); // 获取总的item数。
		setGridViewHeight(length);
	}

	/**
	 * 根据item的数目来调整griview的高度，表现就是将GridView和listview结合到一起
	 * 
	 * @param length
	 */
	public void setGridViewHeight(int length) {
		Display disPlay = context.getWindowManager()
				.getDefaultDisplay();
		int width = disPlay.getWidth();
		int height = disPlay.getHeight();
		float columns;
		// The screen counts as portrait when its width is less than its height.
		if (width < height) {
			columns = 4; // 竖屏下4列
		} else {
			columns = 6; // 横屏下6列
		}
		// 获取GridView的高度 注意：GridView本身是有padding 设定的
		int num = (int) (length / columns);
		if (length / columns > num)
			num += 1;
		// Each row is taken as tall as a column is wide, minus 5dp, and 10dp is added for the
		// grid's padding, so 2 rows give 2 * columnsW plus 10dp.
		int columnsW = (int) ((width / columns) - DisplayUtil
				.dip2px(context, 5));

		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		lp.height = columnsW * num + DisplayUtil.dip2px(context, 10);
		gridView.setLayoutParams(lp);
		// 将GridView的高度调整完毕。
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			GridFriendItemView gridFriendItemView = new GridFriendItemView(
					context);
			convertView = gridFriendItemView;
			viewHolder = new ViewHolder();
			viewHolder.layout = gridFriendItemView.getSexnameLayout();
			viewHolder.headImage = gridFriendItemView.getHeadImage();
			viewHolder.nameText = gridFriendItemView.getNameText();
			viewHolder.gameinfo = gridFriendItemView
					.getGameImage();
			viewHolder.sexImage = gridFriendItemView
					.getSexImage();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = getItem(position);
		final String sdkUserId = userInfo.getSdkUserID();
		final int age = userInfo.getAge();
		final ImageView head = viewHolder.headImage;
		// Placeholder tiles clear the head tag, so any avatar load still pending from this
		// recycled view's previous member is ignored, and they hide the sex/name row.
		if (age == ageForAdd) {
			head.setTag(null);
			head.setImageDrawable(addDrawable);
			viewHolder.layout.setVisibility(View.GONE);
		} else if (age == ageForMove) {
			head.setTag(null);
			head.setImageDrawable(movedrawable);
			viewHolder.layout.setVisibility(View.GONE);
		} else {
			viewHolder.layout.setVisibility(View.VISIBLE);
			// A fresh token per bind: both callbacks check that the ImageView still carries it, so
			// a slow load for an earlier position cannot overwrite the avatar of the member now
			// shown.
			final Object bindToken = new Object();
			head.setTag(bindToken);
			Bitmap cached = imageCacheUtil.loadBitmapFormUrl(userInfo.getHeadUrl(),
					new ImageCacheUtil.ImageCallback() {
						@Override
						public void imageLoading() {
							if (head.getTag() != bindToken) {
								return;
							}
							Bitmap bitmap = imageCacheUtil.loadResBitmap(
									context, "head_loading.png");
							head.setImageBitmap(bitmap);
						}

						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null && head.getTag() == bindToken) {
								head.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return means the bitmap was already cached, so it is shown at once
			// instead of waiting for a callback.
			if (cached != null) {
				head.setImageBitmap(cached);
			}
		}
		 // Sex 1 shows the woman icon; any other value shows the man icon. Placeholder tiles pass
		 // through here too, though their row is hidden.
		 if (userInfo.getSex() == 1) {
			 Drawable woman = imageCacheUtil.loadResDrawable(context, "woman.png");
			 viewHolder.sexImage.setImageDrawable(woman);
		 }else{
		 Drawable man = imageCacheUtil.loadResDrawable(context, "man.png");
		 viewHolder.sexImage.setImageDrawable(man);
		 }
		CharSequence nickName = userInfo.getNickName();
		viewHolder.nameText.setText(nickName);
		final View view = convertView;
		// After the next layout pass, sets the cell height to its measured width so tiles are
		// square; the listener removes itself, so it fires once per bind.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int width = view.getWidth();
						view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						view.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, width));
					}
				});
		// 点击头像事件
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener is replaced on every bind, and age and sdkUserId are captured
				// finals, so each tap follows the item last bound to this view.
				if(age == ageForAdd){
					Bundle bundle = new Bundle();
					bundle.putLong(InviteAgainFragment.ROOM_ID,groupId);
					// The add screen receives dataList itself, placeholder entries included, as
					// the list of users already in the room.
					bundle.putSerializable(InviteAgainFragment.ISIN,dataList);
					LogUtil.d("已经在该房间的用户----->"+String.valueOf(dataList));
					SocialManager.startPublicActivity(
							context, InviteAgainFragment.class, bundle);
				}else if(age == ageForMove){
					Bundle bundle = new Bundle();
					bundle.putLong(ChatsRoomFragment.GROP_ID,groupId);
					// The move screen receives a new ArrayList holding the same entries.
					bundle.putSerializable(InviteAgainFragment.ISIN,new ArrayList<UserInfo>(dataList));
					LogUtil.d("已经在该房间的用户----->" + String.valueOf(dataList));
					SocialManager.startPublicActivity(
							context, RequestMoreFriendFragment.class, bundle);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("source", FriendSource.WORLDCHAT.getValue());
					bundle.putString(AudioRoomAdapter.USERID, sdkUserId);
					SocialManager.startPublicActivity(
							context, UserInfoFragment.class,
							bundle);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * 
	 * 方法描述：更新单个头像
	 * 
	 * @param url
	 * @param imageView
	 * @return Bitmap
	 */
	public Bitmap setHeadImage(String url, final ImageView imageView) {
		// Unlike getView, this loader uses no bind token, so its callbacks write to imageView
		// whenever they run; a cached bitmap is only returned, and the caller must set it.
		return imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
			@Override
			public void imageLoading() {
				Bitmap bitmap = imageCacheUtil.loadResBitmap(context,
						"head_loading.png");
				imageView.setImageBitmap(bitmap);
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
