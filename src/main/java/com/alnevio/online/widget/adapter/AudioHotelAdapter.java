/*
 * Renders a LinkedList of chat Messages into MoreChatsItemView rows, each holding both an
 * own-message side and a friend side. getView picks a side from isOneSelf, fills text, voice or
 * picture content by message type, and hides the other side through showMyChat or showFriendChat.
 * Voice rows toggle playback through the shared AudioPlayUtil instance, passing this adapter, and
 * a playing message shows a looping three-frame animation. Friend rows load the sender's profile
 * through UserInfoUtil and post the result through mHandler. Before applying a late result,
 * callbacks compare the holder's current message id or tag so a recycled row is not overwritten.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.EditUserInfoFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageCacheUtil.ImageCallback;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.utils.UserInfoUtil.UserInfoCallback;
import com.alnevio.online.widget.MoreChatsItemView;

import java.util.LinkedList;

/** 录音界面中的消息列表 . */
public class AudioHotelAdapter extends BaseAdapter {
	
	/** 用于在主线程更新界面. */
	private Handler mHandler = new Handler();
	
	/** 当前登录用户信息. */
	private UserInfo myUserInfo;
	/** 声音帧动画间隔时间. */
	private int duration = 250;
	/** 上下文对象. */
	private Context context;
	/** 消息列表. */
	private LinkedList<Message> messageList;
	/** 图片缓存类. */
	private ImageCacheUtil imageCacheUtil;
	/** 语音播放工具类. */
	private AudioPlayUtil audioPlayUtil;
	/** 图片的宽高. */
	private int wh;
	/** 弹出窗口. */
	public PopupWindow popupWindow;
	/** 按钮控件对象. */
	Button UserDetailbtn, addFriendbtn, invtebtn;
	RequestResult<UserInfo> result;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param messageList
	 *            消息列表
	 */
	public AudioHotelAdapter(Context context, LinkedList<Message> messageList) {
		this.context = context;
		this.messageList = messageList;
		// Cached for the own avatar URL; notifyDataSetChanged reads it again.
		this.myUserInfo = Global.getInstance().getUserInfo();
		imageCacheUtil = ImageCacheUtil.getInstance();
		audioPlayUtil = AudioPlayUtil.getInstance();
		// Picture thumbnails are laid out as a square of wh by wh pixels via
		// setLayoutParamsToView.
		wh = DisplayUtil.dip2px(context, 100);
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		// myUserInfo is read again, in case the profile has changed.
		myUserInfo = Global.getInstance().getUserInfo();
		super.notifyDataSetChanged();
	}

	/**
	 * 获取消息列表大小.
	 * 
	 * @return int 消息列表大小
	 */
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Message getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when messages are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			MoreChatsItemView moreChatsItemView = new MoreChatsItemView(context);
			moreChatsItemView.setTag(holder);
			holder.friendChatDetails = moreChatsItemView.getFriendchatdetails();
			holder.friendname = moreChatsItemView.getFriendName();
			holder.friendHeadImage = moreChatsItemView.getFriendheadimage();
			holder.friendchatlayout = moreChatsItemView.getFriendchatlayout();

			holder.friendchatvoice = moreChatsItemView.getFriendchatvoice();
			holder.friendchatstime = moreChatsItemView.getFriendchattime();
			holder.mychatlayout = moreChatsItemView.getMychatlayout();
			holder.mychatvoice = moreChatsItemView.getMychatvoice();
			holder.myChatDetails = moreChatsItemView.getMychatdetails();
			holder.myname = moreChatsItemView.getMyName();

			holder.myHeadImage = moreChatsItemView.getMyheadimage();
			holder.mychatstime = moreChatsItemView.getMychattime();

			holder.progressBar = moreChatsItemView.getOnload();
			holder.unsend = moreChatsItemView.getUnsend();
			holder.unread = moreChatsItemView.getUnread();
			convertView = moreChatsItemView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Message message = getItem(position);
		// Records which message the row now shows; click handlers and async callbacks compare
		// their captured message's id with vh.message and do nothing once the row has been rebound
		// to another message.
		holder.message = message;

		// Final copy of the holder so the anonymous listeners below can read its current message.
		final ViewHolder vh = holder;
		if (message.isOneSelf()) {
			// setImage's imageLoaded compares its URL with this tag, so a bitmap arriving after
			// the row is rebound is dropped.
			holder.mychatvoice.setTag(message.getContent());// 自定义id。用于判断刷新的
			switch (message.getMessageType()) {
			case TEXT:
				// Each type resets what another type may have left on a recycled row: size 0 gives
				// WRAP_CONTENT, and background, bitmap and click handling are cleared.
				setLayoutParamsToView(0, holder.mychatvoice);
				holder.mychatvoice.setBackgroundDrawable(null);
				holder.mychatvoice.setImageBitmap(null);
				holder.myChatDetails.setText(ExpressionUtil.getExpressionString(context,
						message.getContent()));
				holder.myChatDetails.setCompoundDrawables(null, null, null, null);

				holder.mychatvoice.setOnClickListener(null);
				holder.mychatvoice.setClickable(false);

				showMyChat(holder, 1);
				break;
			case VOICE:
				setLayoutParamsToView(0, holder.mychatvoice);
				holder.mychatvoice.setOnClickListener(null);
				holder.mychatvoice.setClickable(false);
				holder.mychatvoice.setBackgroundDrawable(null);
				holder.mychatvoice.setImageBitmap(null);

				// Clicking the bubble toggles playback: a playing message is stopped, any other is
				// handed to the shared player.
				holder.mychatlayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (message.getMsgId() != vh.message.getMsgId()) {
							return;
						}
						if (message.isPlaying()) {
							audioPlayUtil.stop();
						} else {
							audioPlayUtil.play(message, AudioHotelAdapter.this);
						}
					}
				});

				// A new AnimationDrawable is built on each bind; three frames of duration ms (250)
				// each, looping because one-shot is off, give one 750 ms cycle.
				if (message.isPlaying()) {
					AnimationDrawable myAnimationDrawable = new AnimationDrawable();

					myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"myvoice_one.png"), duration);
					myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"myvoice_two.png"), duration);
					myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"myvoice_three.png"), duration);
					myAnimationDrawable.setOneShot(false);
					holder.mychatvoice.setImageDrawable(myAnimationDrawable);

					myAnimationDrawable.start();
				} else {
					holder.mychatvoice.setImageDrawable(imageCacheUtil.loadResDrawable(context,
							"myvoice_default.png"));
				}
				// For voice, the reserved field is shown as the detail text next to the icon.
				holder.myChatDetails.setText(message.getReserved());
				showMyChat(holder, 0);
				break;
			case PIC:
				holder.myChatDetails.setText("");
				holder.myChatDetails.setCompoundDrawables(null, null, null, null);
				setLayoutParamsToView(wh, holder.mychatvoice);
				// Picture bubbles get fixed padding, and the image view is a wh-sized square with
				// center crop.
				holder.mychatlayout.setPadding(5, 5, 13, 7);

				setImage(message, holder.mychatvoice);
				// Own pictures open PictureFragment with the content as path; friend pictures pass
				// the reserved field instead.
				setOnClickListenerToImageView(holder.mychatvoice, message.getContent());

				showMyChat(holder, 2);
				break;
			default:
				break;
			}
			// The name is read from Global on each bind, while the avatar URL comes from the
			// cached myUserInfo.
			CharSequence name = Global.getInstance().getUserInfo().getNickName();
			holder.myname.setText(name);
			holder.mychatstime.setText(message.getShowTime());
			holder.myHeadImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SocialManager.startPublicActivity(context, EditUserInfoFragment.class);
				}
			});
			setHeadImage(myUserInfo.getHeadUrl(), holder.myHeadImage);
			// showMyChat has just made the progress bar visible; an unmatched status keeps it
			// visible and leaves unsend as the recycled row had it.
			switch (message.getStatus()) {
			case Message.STATUS_GOING: // 发送中
				holder.unsend.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				break;
			case Message.STATUS_SUCCESSED: // 发送成功
				holder.unsend.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				break;
			case Message.STATUS_FAILED: // 发送失败
				holder.unsend.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else {
			holder.friendchatvoice.setTag(message.getContent());// 自定义id。用于判断刷新的

			switch (message.getMessageType()) {
			case TEXT:
				setLayoutParamsToView(0, holder.friendchatvoice);
				holder.friendchatvoice.setOnClickListener(null);
				holder.friendchatvoice.setClickable(false);
				holder.friendchatvoice.setBackgroundDrawable(null);
				holder.friendchatvoice.setImageBitmap(null);
				holder.friendChatDetails.setText(ExpressionUtil.getExpressionString(context,
						message.getContent()));
				holder.friendChatDetails.setCompoundDrawables(null, null, null, null);
				showFriendChat(holder, 1, true);
				break;
			case VOICE:
				setLayoutParamsToView(0, holder.friendchatvoice);
				holder.friendchatvoice.setOnClickListener(null);
				holder.friendchatvoice.setClickable(false);
				holder.friendchatvoice.setBackgroundDrawable(null);
				holder.friendchatvoice.setImageBitmap(null);

				holder.friendchatlayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (message.getMsgId() != vh.message.getMsgId()) {
							return;
						}
						if (message.isPlaying()) {
							audioPlayUtil.stop();
						} else {
							audioPlayUtil.play(message, AudioHotelAdapter.this);
							// Only friend voice marks itself read after play starts;
							// updateVoiceState writes the database and refreshes, which hides the
							// unread dot.
							updateVoiceState(message);
						}
					}
				});

				if (message.isPlaying()) {
					AnimationDrawable animationDrawable = new AnimationDrawable();

					animationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"friendvoice_one.png"), duration);
					animationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"friendvoice_two.png"), duration);
					animationDrawable.addFrame(imageCacheUtil.loadResDrawable(context,
							"friendvoice_three.png"), duration);
					animationDrawable.setOneShot(false);
					holder.friendchatvoice.setImageDrawable(animationDrawable);
					animationDrawable.start();
				} else {
					holder.friendchatvoice.setImageDrawable(imageCacheUtil.loadResDrawable(
							context, "friendvoice_default.png"));
				}
				holder.friendChatDetails.setText(message.getReserved());
				// isRead controls the unread dot, which showFriendChat shows only for voice.
				showFriendChat(holder, 0, message.isVoiveIsRead());
				break;
			case PIC:
				holder.friendChatDetails.setText("");
				holder.friendChatDetails.setCompoundDrawables(null, null, null, null);
				setLayoutParamsToView(wh, holder.friendchatvoice);
				holder.friendchatlayout.setPadding(10, 5, 8, 7);
				setImage(message, holder.friendchatvoice);
				setOnClickListenerToImageView(holder.friendchatvoice, message.getReserved());

				showFriendChat(holder, 2, true);
				break;
			default:
				break;
			}

			// The failed-send marker is never shown on friend rows.
			holder.unsend.setVisibility(View.GONE);

			// Final copies so the profile callback can reach the row's views.
			final TextView fname = holder.friendname;
			final TextView fchatstime = holder.friendchatstime;
			final ImageView fHeadImage = holder.friendHeadImage;
			// Name, time, avatar and avatar click for friend rows are set only when the profile
			// load succeeds with a non-null user; onLoading and onFailed do nothing.
			UserInfoUtil.loadUserInfo(message.getFromUserId(), new UserInfoCallback() {

				@Override
				public void onSuccssed(final UserInfo userInfo) {
					if (userInfo != null) {
						// The Handler was created without a Looper argument when the adapter was
						// built, so view updates run on that thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Skips the update if the row now shows a different message.
								if (message.getMsgId() != vh.message.getMsgId()) {
									return;
								}
								fname.setText(userInfo.getNickName());
								fchatstime.setText(message.getShowTime());
								String url = userInfo.getHeadUrl();
								setHeadImage(url, fHeadImage);
								fHeadImage.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										// The profile screen receives the WORLDCHAT source value
										// and the sender's SDK user id.
										bundle.putInt("source", FriendSource.WORLDCHAT.getValue());
										String userid = userInfo.getSdkUserID();
										bundle.putString(FriendFragment.USERID, userid);
										SocialManager.startPublicActivity(context,
												UserInfoFragment.class, bundle);
									}
								});

							}
						});
					}
				}

				@Override
				public void onLoading() {

				}

				@Override
				public void onFailed() {

				}
			});
		}
		return convertView;
	}

	/** 缓存Tag对象内部类. */
	class ViewHolder {

		ImageView friendHeadImage, myHeadImage, friendchatvoice, mychatvoice, unread;

		TextView friendname, friendChatDetails, myname, myChatDetails, friendchatstime, mychatstime;
		ProgressBar progressBar;

		/** The unsend. */
		ImageView unsend;

		/** The friendchatlayout. */
		View friendchatlayout, mychatlayout;
		/**
		 * The message currently bound to this row; compared by id in callbacks.
		 */
		Message message;
	}

	/**
	 * 设置布局params.
	 * 
	 * @param wh
	 *            图片宽高
	 * @param view
	 *            对应需要设置的view
	 */
	private void setLayoutParamsToView(int wh, ImageView view) {
		// A size of 0 or less gives WRAP_CONTENT for text and voice; a positive size gives a fixed
		// square cropped to fill, as with wh for pictures.
		if (wh <= 0) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		} else {
			view.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
			view.setScaleType(ScaleType.CENTER_CROP);
		}
	}

	/**
	 * 设置头像加载回调（加载中，加载完成）cache.
	 */
	public void setHeadImage(String url, final ImageView imageView) {
		// Shows a loading placeholder until the bitmap arrives; a null bitmap keeps the
		// placeholder. Unlike setImage, there is no tag check here.
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCallback() {

			@Override
			/**
			 * 加载中设置默认图
			 */
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
			}

			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * 设置图片.
	 * 
	 * @param msg
	 *            the msg
	 * @param imageView
	 *            the image view
	 */
	@SuppressWarnings("deprecation")
	public void setImage(Message msg, final ImageView imageView) {
		final String url = msg.getContent();
		// 当没有地址并且已经失败了
		if (msg.getStatus() == Message.STATUS_FAILED && StringUtil.isEmpty(url)) {
			imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "load_failed_two.png"));
		} else {
			// Clears any background left from a recycled row before loading.
			imageView.setBackgroundDrawable(null);
			imageCacheUtil.loadBitmapFormUrl(url, new ImageCallback() {

				@Override
				public void imageLoading() {
					imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context,
							"image_loading.png"));
				}

				@Override
				public void imageLoaded(Bitmap bitmap) {
					// Applies the bitmap only while the view's tag still equals this URL; getView
					// sets the tag before calling, and a null tag would throw here.
					if (bitmap != null && url.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * 设置imageview点击事件.
	 * @param imageView the image view 
	 * @param path the path
	 */
	private void setOnClickListenerToImageView(ImageView imageView, final String path) {
		// The path is captured per bind, so a recycled image view opens the path of its current
		// message.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("image_path", path);
				SocialManager.startPublicActivity(context, PictureFragment.class, data);
			}
		});
	}

	/**
	 * 将我发送的消息显示出来
	 * @param viewHolder the view holder
	 * @param type 0消息类型为voice，1消息为类型为text，2消息类型为pic
	 */
	public void showMyChat(ViewHolder viewHolder, int type) {
		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.GONE);
		// Hides every friend-side view, the friend avatar's parent included, before showing the
		// own side.
		viewHolder.friendname.setVisibility(View.GONE);
		viewHolder.friendChatDetails.setVisibility(View.GONE);
		viewHolder.friendchatlayout.setVisibility(View.GONE);
		viewHolder.friendchatvoice.setVisibility(View.GONE);
		viewHolder.friendchatstime.setVisibility(View.GONE);
		viewHolder.unread.setVisibility(View.GONE);

		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.VISIBLE);
		viewHolder.myname.setVisibility(View.VISIBLE);
		// For example, type 2 (picture) hides the detail text and shows only the image view; an
		// unknown type leaves both as they were.
		switch (type) {
		case 0:
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.myChatDetails.setVisibility(View.GONE);
			viewHolder.mychatvoice.setVisibility(View.VISIBLE);
			break;
		}
		viewHolder.mychatlayout.setVisibility(View.VISIBLE);
		// Always shown here; getView's status switch then hides it for sent or failed messages.
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		viewHolder.mychatstime.setVisibility(View.VISIBLE);
	}

	/**
	 * 将我收到的消息显示出来.
	 * @param viewHolder the view holder
	 * @param type 0消息类型为voice，1消息为类型为text，2消息类型为pic
	 * @param isRead 消息是否已读
	 */
	public void showFriendChat(ViewHolder viewHolder, int type, boolean isRead) {
		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.GONE);

		// Mirror of showMyChat: every own-side view, progress bar included, is hidden.
		viewHolder.myname.setVisibility(View.GONE);
		viewHolder.myChatDetails.setVisibility(View.GONE);
		viewHolder.mychatlayout.setVisibility(View.GONE);
		viewHolder.mychatstime.setVisibility(View.GONE);
		viewHolder.mychatvoice.setVisibility(View.GONE);
		viewHolder.progressBar.setVisibility(View.GONE);

		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.VISIBLE);

		viewHolder.friendname.setVisibility(View.VISIBLE);
		// The dot is hidden first and shown again only for an unread voice message.
		viewHolder.unread.setVisibility(View.GONE);
		switch (type) {
		case 0:
			viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
			viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
			if (!isRead) {
				viewHolder.unread.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
			viewHolder.friendchatvoice.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.friendChatDetails.setVisibility(View.GONE);
			viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
			break;
		}

		viewHolder.friendchatlayout.setVisibility(View.VISIBLE);
		viewHolder.friendchatstime.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新语音消息的状态.
	 * @param msg 语音消息
	 */
	private void updateVoiceState(Message msg) {
		// A helper is opened and closed for each update; the in-memory flag is set afterwards so
		// the next bind hides the unread dot.
		MessageSqLiteHelper sqlHelper = new MessageSqLiteHelper(Global.getInstance()
				.getApplicationContext());
		sqlHelper.updataVoiceMessageReadState(msg.getMsgId());
		sqlHelper.close();
		msg.setVoiveIsRead(true);
		// This override also reloads myUserInfo before the list redraws.
		notifyDataSetChanged();
	}
}
