/*
 * Binds a list of broadcast posts into BroadcastItemView rows, each post pairing the author's
 * UserInfo with its BroadCastInfo. getView fills in author name, avatar, sex and age badge, text,
 * optional thumbnail, time and like/comment counters, and wires taps to the profile or
 * full-picture screens. A like tap starts a PraiseThread, which makes the network call off the UI
 * thread and posts the outcome back through the adapter's Handler, updating the shared
 * BroadCastInfo and refreshing the list. The list passed to the constructor is kept by reference,
 * so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.BroadCastInfo;
import com.alnevio.online.domain.BroadCastResult;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.BroadcastItemView;
import com.alnevio.online.widget.NicePopupWindow;
import com.zz.sdk2.R;

import java.util.ArrayList;

public class BroadcastListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created with the adapter, so it is bound to the looper of the constructing thread;
	 * PraiseThread posts its UI updates through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Held by reference, not copied; getCount and getItem read it directly.
	 */
	private ArrayList<BroadCastResult> resultList;
	private ImageCacheUtil imageCacheUtil;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BroadcastListAdapter(Context context, ArrayList<BroadCastResult> resultList) {
		this.context = context;
		this.resultList = resultList;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public BroadCastResult getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first use of a row builds the view and caches its children in a ViewHolder tag;
		// recycled rows reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			BroadcastItemView home_item = new BroadcastItemView(context);
			convertView = home_item;
			viewHolder.name = home_item.getName();
			viewHolder.head = home_item.getHead();
			viewHolder.age = home_item.getAge();
			viewHolder.sex = home_item.getSex();
			viewHolder.linearSexView = home_item.getSexageLinear();
			viewHolder.content = home_item.getContent();
			viewHolder.contentImage = home_item.getContentImage();
			viewHolder.time = home_item.getTime();
			viewHolder.praiseNumber = home_item.getPraiseNumber();
			viewHolder.praiseView = home_item.getRelapraise();
			viewHolder.relaView = home_item.getRela();
			viewHolder.commentView = home_item.getRelacomment();
			viewHolder.praiseImage = home_item.getPraiseImage();
			viewHolder.commentNumber = home_item.getCommentNumber();
			viewHolder.commentImage = home_item.getCommentImage();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BroadCastResult bean = getItem(position);
		final UserInfo info = bean.getUserInfo();
		final BroadCastInfo broadInfo = bean.getBroadCastInfo();
		// 姓名
		viewHolder.name.setText(info.getNickName());
		// 个人信息
		viewHolder.relaView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putString(FriendFragment.USERID,
								info.getSdkUserID());
						SocialManager.startPublicActivity(context,
								UserInfoFragment.class, data);
					}
				});
		// 头像
		setImageBitmap(viewHolder.head, info.getHeadUrl(), "head_loading.png");
		// Tapping the avatar opens the head image URL in the picture viewer.
		viewHolder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("image_path", info.getHeadUrl());
				SocialManager.startPublicActivity(context,
						PictureFragment.class, data);
			}
		});
		viewHolder.head.setVisibility(View.VISIBLE);

		// 性别 0代表男,1代表女
		int sex = info.getSex();
		// Sex 1 selects the woman icon and background and 0 the man ones; any other value only
		// clears the badge background and leaves the icon unchanged.
		if (sex == 1) {
			viewHolder.sex.setBackgroundDrawable(ImageCacheUtil.getInstance()
					.loadResDrawable(context, "l_woman.png"));
			viewHolder.linearSexView.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "woman_bg.9.png"));
		} else if (sex == 0) {
			viewHolder.sex.setBackgroundDrawable(ImageCacheUtil.getInstance()
					.loadResDrawable(context, "l_man.png"));
			viewHolder.linearSexView.setBackgroundDrawable(imageCacheUtil
					.loadResDrawable(context, "man_bg.9.png"));
		} else {
			viewHolder.linearSexView.setBackgroundDrawable(null);
		}
		// 年龄直接显示数字
		int age = info.getAge();
		// Ages below zero are not written, so the TextView keeps its previous text.
		if (age >= 0) {
			viewHolder.age.setText(age + "");
		}
		String content = broadInfo.getContent();
		// 文字内容
		if (StringUtil.isBlank(content)) {
			viewHolder.content.setVisibility(View.GONE);
		} else {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(content);
		}
		// 文字内容的添加图片
		String imageThumbUrl = broadInfo.getImageThumbUrl();
		if (StringUtil.isBlank(imageThumbUrl)) {
			viewHolder.contentImage.setVisibility(View.GONE);
		} else {
			viewHolder.contentImage.setVisibility(View.VISIBLE);
			setImageBitmap(viewHolder.contentImage, imageThumbUrl,
					"image_loading.png");
			// The thumbnail opens the full-size image URL, not the thumbnail URL.
			viewHolder.contentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putString("image_path",
							broadInfo.getImageUrl());
					SocialManager.startPublicActivity(context,
							PictureFragment.class, data);
				}
			});
		}
		// 时间显示
		viewHolder.time.setText(broadInfo.getShowTime());
		// 点赞的人数
		viewHolder.praiseNumber.setText(broadInfo.getNiceCount() + "");
		// 是否已经评论
		boolean comment = broadInfo.isReply();
		// The comment area's selected state marks whether the viewer has already replied.
		if (comment) {
			viewHolder.commentView.setSelected(true);
		} else {
			viewHolder.commentView.setSelected(false);
		}
		// 是否已经赞过
		boolean isPraised = broadInfo.isNice();
		final RelativeLayout praiseView = viewHolder.praiseView;
		// A post already liked is shown selected and made unclickable; otherwise a new like
		// listener is set on every bind.
		if (isPraised) {
			viewHolder.praiseView.setSelected(true);
			viewHolder.praiseView.setClickable(false);
		} else {
			viewHolder.praiseView.setSelected(false);
			viewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tap the popup and the selected state show at once, before the server
					// answers; clicks are then disabled, so one tap sends one request.
					new NicePopupWindow(context).showAsDropDown(v);
					v.setSelected(true);
					new PraiseThread(v, broadInfo.getMsgId(), broadInfo).start();
					praiseView.setClickable(false);
				}
			});
		}
		// 评论的人数
		viewHolder.commentNumber.setText(broadInfo.getReplyCount() + "");
		// Both icons get two-image state-list drawables, built on every bind.
		viewHolder.praiseImage.setBackgroundDrawable(ImageCacheUtil
				.getInstance().getStateListDrawable(context,
						"zan_default.png", "zan_pressed.png"));
		viewHolder.commentImage.setBackgroundDrawable(ImageCacheUtil
				.getInstance().getStateListDrawable(context,
						"comment_default.png", "commemt_pressed.png"));
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView head;
		public TextView age;
		public LinearLayout linearSexView;
		public ImageView sex;
		public TextView content;
		public ImageView contentImage;
		public ImageView commentImage;
		public TextView time;
		public ImageView praiseImage;
		public TextView praiseNumber;
		public RelativeLayout praiseView;
		public RelativeLayout commentView;
		public TextView commentNumber;
		public RelativeLayout relaView;
	}
	
	/**
	 * Shows the default resource image while loading and swaps in the downloaded bitmap if one
	 * arrives; the loader's return value is not used here.
	 */
	private void setImageBitmap(final ImageView imageView,
			final String imageUrl, final String defaultpath) {
		imageCacheUtil.loadBitmapFormUrl(imageUrl,
				new ImageCacheUtil.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
					@Override
					public void imageLoading() {
						Bitmap bitmap = imageCacheUtil.loadResBitmap(
								context, defaultpath);
						imageView.setImageBitmap(bitmap);
					}
				});
	}
	
	/**
	 * Sends one like request for a broadcast on its own thread, then hands the result to the UI
	 * thread through handler.
	 */
	class PraiseThread extends Thread {
		private String broadMsgId;
		private BroadCastInfo broadInfo;
		private View view;
		public PraiseThread(View view, String broadMsgId, BroadCastInfo broadInfo) {
			this.broadMsgId = broadMsgId;
			this.broadInfo = broadInfo;
			this.view = view;
		}
		
		@Override
		public void run() {
			// Runs on the worker thread; the post's reply state is passed along with the message
			// id.
			final RequestResult<Integer> praiseRuslt = ConnectionUtil
					.praiseBroad(broadMsgId, broadInfo.isReply());
			// A request code of 0 is handled as failure and only shows a toast; the row keeps the
			// selected, unclickable state set at tap time.
			if (praiseRuslt.getRequestCode() == 0) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								context,
								StringPropertiesUtil
										.getString("praise_broadcast_failed_tip"),
								Toast.LENGTH_SHORT).show();

					}
				});

			} else {

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Any other code is success: the popup is shown again, the post is marked
						// liked, and its count is replaced by the server's number.
						// notifyDataSetChanged then rebinds the row, which now makes it
						// unclickable from the model.
						new NicePopupWindow(context).showAsDropDown(view);
						broadInfo.setNice(true);
						broadInfo.setNiceCount(praiseRuslt.getResultObject());
						notifyDataSetChanged();
						// A click-statistics event is logged only when the tapped view carries a
						// tag under R.id.small, with the tag's toString as the event value.
						Object statTag = view.getTag(R.id.small);
						if (statTag != null) {
							ClickStatisticsUtil.onEvent(
									context,
									StringPropertiesUtil
											.getString("game_hub"), statTag
											.toString());
						}
					}
				});
			}

		}


	}
	
}
