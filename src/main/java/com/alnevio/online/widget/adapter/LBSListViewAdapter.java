/*
 * Binds a list of nearby users (LBSUserInfo) into LBSItemView rows, keeping each row's child views
 * in a ViewHolder stored in the row tag. getView fills name, sex badge, age, distance and
 * signature. It starts an asynchronous head image load through the shared ImageCacheUtil and makes
 * the head open PictureFragment with that image url. FollowFriendThread sends a follow request off
 * the UI thread and posts the outcome back through mHandler, which also dismisses the progress
 * dialog built in the constructor.
 */
package com.alnevio.online.widget.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.LBSItemView;

import java.util.ArrayList;

public class LBSListViewAdapter extends BaseAdapter {

	/**
	 * 数据集合
	 */
	private ArrayList<LBSUserInfo> dataList;
	private Context mContext;
	private ImageCacheUtil imageCacheUtil;
	/**
	 * Built with the running message from StringPropertiesUtil; this class only dismisses it, in
	 * the result posted by FollowFriendThread.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created together with the adapter, so it posts to the constructing thread's looper;
	 * FollowFriendThread relies on it to touch views on that thread.
	 */
	private Handler mHandler = new Handler();
	public LBSListViewAdapter(Context mContext,
			ArrayList<LBSUserInfo> dataList) {
		// The caller's list is kept by reference, so changes the caller makes to it show after the
		// next notifyDataSetChanged.
		this.dataList = dataList;
		this.mContext = mContext;
		imageCacheUtil = ImageCacheUtil.getInstance();

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(StringPropertiesUtil.getString("running"));
	}

	public int getCount() {

		return dataList.size();
	}

	public LBSUserInfo getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {

		// The position doubles as the id, so ids change whenever items are inserted or removed
		// above a row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row looks up its child views once and stores them in the tag; a recycled row reads
		// them back, which assumes every convertView came from this adapter.
		if (convertView == null) {
			LBSItemView friendItemView = new LBSItemView(mContext);
			viewHolder = new ViewHolder();
			convertView = friendItemView;
			viewHolder.headimage = friendItemView.getHeadimage();
			viewHolder.nametext = friendItemView.getNametext();
			viewHolder.sexagelayout = friendItemView.getSexagelayout();
			viewHolder.agetext = friendItemView.getAgetext();
			viewHolder.seximage = friendItemView.getSeximage();
			viewHolder.gameimage = friendItemView.getGameIcon();
			viewHolder.txtDistance = friendItemView.getTxtDistance();
			viewHolder.btnAddFriend = friendItemView.getBtnAddFriend();
			viewHolder.signtext = friendItemView.getSigntext();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageView head = viewHolder.headimage;
		final LBSUserInfo userinfo = getItem(position);
		// The add-friend button is hidden on every bind; in this class only FollowFriendThread
		// makes it visible again.
		viewHolder.btnAddFriend.setVisibility(View.GONE);
		final String headUrl = userinfo.getHeadUrl();
		// The url tag lets the callbacks below tell whether the row has since been rebound: they
		// compare by reference to this exact String, so binding another user replaces the tag and
		// a late image is dropped.
		head.setTag(headUrl);
		imageCacheUtil.loadBitmapFormUrl(headUrl,
				new ImageCacheUtil.ImageCallback() {
					public void imageLoading() {
						if (head.getTag() != headUrl) {
							return;
						}
						head.setImageBitmap(imageCacheUtil.loadResBitmap(
								mContext, "head_loading.png"));
					}

					public void imageLoaded(Bitmap bitmap) {
						if (null != bitmap && head.getTag() == headUrl) {
							head.setImageBitmap(bitmap);
						}
					}
				});
		// Distance is divided by 1000 as a double, e.g. 2500 gives "2.5km" and 800 gives "0.8km".
		viewHolder.txtDistance.setText(userinfo.getDistance()/1000d+"km");
		final String url = userinfo.getHeadUrl();
		viewHolder.headimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("image_path", url);
				SocialManager.startPublicActivity(mContext, PictureFragment.class, data);
			}
		});
		
		viewHolder.nametext.setText(userinfo.getNickName());
		// Sex 1 picks the woman badge; any other value, including 0, gets the man badge.
		if (userinfo.getSex() == 1) {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext,"woman_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil.loadResDrawable(mContext, "l_woman.png"));
		} else {
			viewHolder.sexagelayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext,"man_bg.9.png"));
			viewHolder.seximage.setImageDrawable(imageCacheUtil.loadResDrawable(mContext, "l_man.png"));
		}

		int age = userinfo.getAge();
		// Negative ages are shown as 0.
		if (age < 0) {
			age = 0;
		}
		viewHolder.agetext.setText(age + "");
		
		String sign = userinfo.getSign();
		// The literal text "null" stands for no signature and is replaced by the no_sign string.
		if ("null".equals(sign)) {
			viewHolder.signtext.setText(StringPropertiesUtil.getString("no_sign"));
		} else {
			viewHolder.signtext.setText(sign);
		}
		return convertView;
	}
	class FollowFriendThread extends Thread {
		LBSUserInfo userinfo;
		View view;
		public FollowFriendThread(LBSUserInfo userinfo,View view) {
			this.userinfo = userinfo;
			this.view = view;
			
		}
		@Override
		public void run() {

			// Blocking network call, which is why it runs here on the worker thread and the UI
			// work is posted.
			final RequestResult<String> result = ConnectionUtil.attentionfriend(userinfo.getSdkUserID());
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					// Code 0 shows the server's message and, if the user is not yet a friend,
					// brings back the add-friend button with default and pressed images; any other
					// code marks the user as a friend and hides the button.
					switch (result.getRequestCode()) {
					case 0:
						if(!userinfo.isFriend()){
							Toast.makeText(mContext, result.getErrMsg(),Toast.LENGTH_SHORT).show();
							view.setVisibility(View.VISIBLE);
							view.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mContext, "btn_addfriend_default.png", "btn_addfriend_pressed.png"));
						}
						break;

					default:
						userinfo.setFriend(true);
						view.setVisibility(View.GONE);
						break;
					}
					// Guarded by isShowing so a result that arrives after the dialog closed
					// changes nothing.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	class ViewHolder {
		ImageView headimage, seximage, gameimage;
		TextView nametext, agetext, signtext,txtDistance;
		LinearLayout sexagelayout;
		View btnAddFriend;
	}
}
