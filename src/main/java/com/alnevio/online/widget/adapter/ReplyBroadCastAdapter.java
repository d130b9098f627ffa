/*
 * Shows reply messages. Each row pairs the sender's UserInfo (avatar, nickname, sex badge, age)
 * with the ReplyMessageInfo (text, optional image, display time). getView reuses
 * ReplyBroadCastItemView rows through the ViewHolder tag and passes remote images to
 * setImageBitmap, which loads them through the shared ImageCacheUtil and drops late results.
 * Tapping the user area opens a UserInfoFragment, and tapping an image opens a PictureFragment
 * with its URL.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.ReplyMessageInfo;
import com.alnevio.online.domain.ReplyMessageResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ReplyBroadCastItemView;

import java.util.ArrayList;

public class ReplyBroadCastAdapter extends BaseAdapter {
	private ArrayList<ReplyMessageResult> dataList;
	private Context mContext;
	private ImageCacheUtil imageCacheUtil;

	public ReplyBroadCastAdapter(Context mContext,
			ArrayList<ReplyMessageResult> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	public int getCount() {
		// A null list counts as empty; getItem still indexes the list directly.
		return dataList == null ? 0 : dataList.size();
	}
	


	public ReplyMessageResult getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row caches its child views in a ViewHolder set as its tag, so recycled rows skip
		// the lookups.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			ReplyBroadCastItemView rplyBroadCastItemView = new ReplyBroadCastItemView(mContext);
			viewHolder.imgContent=rplyBroadCastItemView.getImgContent();
			viewHolder.imgHead = rplyBroadCastItemView.getImgHead();
			viewHolder.layoutUserInfo = rplyBroadCastItemView.getLayoutUserInfo();
			viewHolder.txtContent=rplyBroadCastItemView.getTxtContent();
			viewHolder.txtName=rplyBroadCastItemView.getTxtName();
			viewHolder.age = rplyBroadCastItemView.getAge();
			viewHolder.sex = rplyBroadCastItemView.getSex();
			viewHolder.sexageLinear = rplyBroadCastItemView.getSexageLinear();
			viewHolder.txtTime=rplyBroadCastItemView.getTxtTime();
			rplyBroadCastItemView.setTag(viewHolder);
			convertView = rplyBroadCastItemView;
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ReplyMessageResult replyMessageResult = getItem(position);
		final UserInfo userInfo = replyMessageResult.getUserInfo();
		ReplyMessageInfo replyMessageInfo = replyMessageResult.getReplyMessageInfo();
		setImageBitmap(viewHolder.imgHead, userInfo.getHeadUrl(), "head_loading.png");
		viewHolder.txtName.setText(userInfo.getNickName());
		// A new listener is set on every bind, so the click always carries this row's user rather
		// than the one the view showed last.
		viewHolder.layoutUserInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle data = new Bundle();
				data.putString(FriendFragment.USERID, userInfo.getSdkUserID());
				SocialManager.startPublicActivity(mContext, UserInfoFragment.class, data);
			}
		});

		int sex = userInfo.getSex();
		// Sex 1 uses the woman icon and background, and 0 uses the man ones; any other value only
		// clears the badge background.
		if (sex == 1) {
			viewHolder.sex.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(
					mContext, "l_woman.png"));
			viewHolder.sexageLinear.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					mContext, "woman_bg.9.png"));
		} else if (sex == 0){
			viewHolder.sex.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mContext,
					"l_man.png"));
			viewHolder.sexageLinear.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
					mContext, "man_bg.9.png"));
		} else {
			//从服务器获取得是UNKNOW
			viewHolder.sexageLinear.setBackgroundDrawable(null);
		}
		
		final int age = userInfo.getAge();
		// A negative age leaves the age text untouched.
		if (age >= 0) {
			viewHolder.age.setText("" + age);
		}
		
		String content = replyMessageInfo.getContent();
		// Both branches set visibility because a recycled row may still be hiding or showing this
		// view from its previous item.
		if (StringUtil.isBlank(content)) {
			viewHolder.txtContent.setVisibility(View.GONE);
		} else {
			viewHolder.txtContent.setVisibility(View.VISIBLE);
			viewHolder.txtContent.setText(content);
		}
		final String imgUrl = replyMessageInfo.getImageUrl();
		if (StringUtil.isBlank(imgUrl)) {
			viewHolder.imgContent.setVisibility(View.GONE);
		} else {
			viewHolder.imgContent.setVisibility(View.VISIBLE);
			setImageBitmap(viewHolder.imgContent, imgUrl,
					"image_loading.png");
		}
		viewHolder.txtTime.setText(replyMessageInfo.getShowTime());
		return convertView;
	}
	
	
	/**
	 * Loads url into imageView through the cache, shows defaultpath while loading, and makes the
	 * view open the full image on tap. The url is stored as the view's tag first so that a later
	 * bind can replace it.
	 */
	private void setImageBitmap(final ImageView imageView, final String url, final String defaultpath) {
		imageView.setTag(url);
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(
						mContext, defaultpath));
			}
			
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// The tag check compares references. If the view was rebound to another url object
				// in the meantime, this result is dropped, so a recycled row does not show the
				// previous item's image.
				if (bitmap != null && imageView.getTag() == url)
					imageView.setImageBitmap(bitmap);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle data = new Bundle();
				// PictureFragment receives the url under the "image_path" key.
				data.putString("image_path", url);
				SocialManager.startPublicActivity(mContext, PictureFragment.class,
						data);
			}
		});
	}
	
	class ViewHolder {
		RelativeLayout layoutUserInfo;
		ImageView imgHead;
		TextView txtName;
		TextView txtSexAge;
		TextView txtContent;
		TextView txtTime;
		ImageView imgContent;
		public ImageView sex;
		public TextView age;
		public LinearLayout sexageLinear;
		
	}

}
