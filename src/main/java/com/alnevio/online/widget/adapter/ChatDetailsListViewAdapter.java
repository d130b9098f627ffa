/*
 * Binds a shared LinkedList of Message objects to a chat list, one row per message. Each row is a
 * ChatDetailsItemView that holds both an own-side and a friend-side bubble. getView picks the side
 * from isOneSelf, fills content by message type (text, voice or picture), then calls showMyChat or
 * showFriendChat to switch the other side off. Voice bubbles toggle playback through the
 * AudioPlayUtil singleton, and playing a friend's voice message also marks it read in the
 * database. Pictures and avatars load asynchronously through ImageCacheUtil, and each view's tag
 * is used to drop picture results that arrive after the row was reused.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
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
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ChatDetailsItemView;

import java.util.LinkedList;

public class ChatDetailsListViewAdapter extends BaseAdapter {
	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip the lookups.
	 * The message field holds the Message the row is currently bound to, so click listeners
	 * created earlier can tell whether the row has since been rebound.
	 */
	class ViewHolder {
		public TextView friendChatDetails;
		public TextView friendChatTime;
		public ImageView friendHeadImage;
		public View friendchatlayout;
		public ImageView friendchatvoice;
		public ImageView  friendPicImage;
		
		public View mychatlayout;
		public ImageView mychatvoice;
		public TextView myChatDetails;
		public TextView myChatTime;
		public ImageView myHeadImage;
		public ImageView unsend;
		public ProgressBar progressBar;
		public ImageView myPicImage;
		public ImageView unread;
		public Message message;
	}

	private Context context;
	private LinkedList<Message> messageList;
	/**
	 * Length of each voice animation frame in milliseconds, the unit AnimationDrawable.addFrame
	 * takes. The three frames give a 750 ms loop.
	 */
	private int duration = 250;
	/**
	 * Side length, in pixels, of square picture thumbnails, converted from 100 dp by DisplayUtil.
	 */
	private int wh;
	private ImageCacheUtil imageCacheUtil;
	private AudioPlayUtil audioPlayUtil;
	/**
	 * Stays null until setFriendUserInfo is called; while null, friend rows get an empty avatar
	 * URL and no avatar click handler.
	 */
	private UserInfo friendUserInfo;
	private UserInfo myUserInfo;

	public ChatDetailsListViewAdapter(Context context,
                                      LinkedList<Message> messageList) {
		this.context = context;
		this.messageList = messageList;
		// Snapshot of the current user's profile used for own avatars; notifyDataSetChanged
		// refreshes it.
		this.myUserInfo = Global.getInstance().getUserInfo();
		this.imageCacheUtil = ImageCacheUtil.getInstance();
		this.audioPlayUtil = AudioPlayUtil.getInstance();

		this.wh = DisplayUtil.dip2px(context, 100);
	}

	public void setFriendUserInfo(UserInfo friendUserInfo) {
		this.friendUserInfo = friendUserInfo;
	}

	public int getCount() {
		// The list is held by reference, so callers that change it must call notifyDataSetChanged
		// for the count and rows to follow.
		return this.messageList.size();
	}

	/**
	 * myUserInfo is read again, in case the profile has changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		myUserInfo = Global.getInstance().getUserInfo();

		super.notifyDataSetChanged();
	}

	public Message getItem(int position) {
		return this.messageList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted ahead of a row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup vg) {
		ViewHolder viewHolder;
		// A new row is built only when the list offers nothing to recycle; the holder is set as
		// its tag so the else branch can fetch it later.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			ChatDetailsItemView chatDetailsItemView = new ChatDetailsItemView(context);
			convertView = chatDetailsItemView;
			
			chatDetailsItemView.setTag(viewHolder);

			viewHolder.friendChatDetails = chatDetailsItemView
					.getFriendchatdetails();
			viewHolder.friendChatTime = chatDetailsItemView.getFriendchattime();
			viewHolder.friendHeadImage = chatDetailsItemView.getFriendheadimage();
			viewHolder.friendchatlayout = chatDetailsItemView.getFriendchatlayout();
			viewHolder.friendchatvoice =chatDetailsItemView .getFriendchatvoice();
			viewHolder.friendPicImage = chatDetailsItemView.getFriendPicImage();

			viewHolder.mychatlayout = chatDetailsItemView.getMychatlayout();
			viewHolder.mychatvoice = chatDetailsItemView.getMychatvoice();
			viewHolder.myChatDetails = chatDetailsItemView.getMychatdetails();
			viewHolder.myChatTime = chatDetailsItemView.getMychattime();
			viewHolder.myHeadImage = chatDetailsItemView.getMyheadimage();
			viewHolder.progressBar = chatDetailsItemView.getOnload();
			viewHolder.unsend = chatDetailsItemView.getUnsend();
			viewHolder.myPicImage = chatDetailsItemView.getMyPicImage();
			//阅读标记
			viewHolder.unread = chatDetailsItemView.getUnread();
		} else {
			// A recycled row still carries the visibility, listeners and images of its previous
			// message, which is why every branch below resets the fields it does not use.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Message message = getItem(position);
		// Set before any listener is made, so those listeners can compare ids against vh.message
		// and ignore clicks once the row shows another message.
		viewHolder.message = message;
		final ViewHolder vh = viewHolder;
		if (message.isOneSelf()) {
			// The content string becomes the tag that setImage compares against when a picture
			// finishes loading.
			viewHolder.myPicImage.setTag(message.getContent());
			switch (message.getMessageType()) {
			case TEXT: {
				//清空图片
				setLayoutParamsToView(0,viewHolder.myPicImage);
				viewHolder.myPicImage.setImageBitmap(null);

				viewHolder.mychatvoice.setBackgroundDrawable(null);
				viewHolder.mychatvoice.setOnClickListener(null);
				viewHolder.mychatvoice.setClickable(false);

				viewHolder.myChatDetails.setText(ExpressionUtil
						.getExpressionString(context, message.getContent()));
				viewHolder.myChatDetails.setCompoundDrawables(null, null, null,
						null);
				showMyChat(viewHolder, 1);
				break;
			}

			case VOICE:{
				viewHolder.myPicImage.setImageBitmap(null);
				setLayoutParamsToView(0,viewHolder.myPicImage);

				viewHolder.mychatvoice.setOnClickListener(null);
				viewHolder.mychatvoice.setClickable(false);
				viewHolder.mychatvoice.setBackgroundDrawable(null);
				// The click target is the whole bubble, not the voice icon, which is made
				// non-clickable. A click stops playback if this message is playing and otherwise
				// starts it, passing the adapter itself.
				viewHolder.mychatlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// This listener can outlive a voice binding: a text row does not clear it.
						// The id check then stops a reused row from playing the old message.
						if (message.getMsgId() == vh.message.getMsgId()) {
							if (message.isPlaying()) {
								audioPlayUtil.stop();
							} else {
								audioPlayUtil.play(message, ChatDetailsListViewAdapter.this);
							}
						}
					}
				});
				// A playing message is drawn as a looping three-frame animation; otherwise a
				// static icon is shown.
				if (message.isPlaying()) {
					AnimationDrawable myAnimationDrawable = new AnimationDrawable();
					myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(
							context, "myvoice_one.png"), duration);
					myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(
							context, "myvoice_two.png"), duration);
					myAnimationDrawable
							.addFrame(imageCacheUtil.loadResDrawable(context,
									"myvoice_three.png"), duration);
					myAnimationDrawable.setOneShot(false);
					viewHolder.mychatvoice
							.setBackgroundDrawable(myAnimationDrawable);
					myAnimationDrawable.start();
				} else {
					viewHolder.mychatvoice
							.setBackgroundDrawable(imageCacheUtil
									.loadResDrawable(context,
											"myvoice_default.png"));
				}
				// Voice bubbles show the message's reserved field as their text.
				viewHolder.myChatDetails.setText(message.getReserved());
				// Type codes for showMyChat: 0 voice, 1 text, 2 picture.
				showMyChat(viewHolder, 0);
				break;
				
			}

			case PIC:{
				viewHolder.myChatDetails.setText("");
				viewHolder.myChatDetails.setCompoundDrawables(null, null, null,
						null);
				viewHolder.mychatvoice.setBackgroundDrawable(null);
				// Padding values are raw pixels, not dp.
				viewHolder.mychatlayout.setPadding(5, 5, 13, 7);
				setLayoutParamsToView(wh,viewHolder.myPicImage);
				setImage(message, viewHolder.myPicImage);
				// Own pictures open the viewer with the content string; friend pictures pass the
				// reserved field instead.
				setOnClickListenerToImageView(viewHolder.myPicImage, message.getContent());
				showMyChat(viewHolder, 2);
				break;
			}
			default:
				break;
			}

			viewHolder.myChatTime.setText(message.getShowTime());
			//编辑自己的信息
			viewHolder.myHeadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SocialManager.startPublicActivity(context, EditUserInfoFragment.class, null);
				}
			});
			// Uses the myUserInfo snapshot, so a profile change only shows after
			// notifyDataSetChanged.
			setHeadImage(myUserInfo.getHeadUrl(), viewHolder.myHeadImage);

			// Must run after showMyChat, which always makes the progress bar visible. GOING keeps
			// the spinner, SUCCESSED hides both indicators, FAILED swaps the spinner for the
			// unsent mark. Any other status leaves the spinner showing.
			switch (message.getStatus()) {
			case Message.STATUS_GOING:
				viewHolder.unsend.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				break;
			case Message.STATUS_SUCCESSED:
				viewHolder.unsend.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				break;
			case Message.STATUS_FAILED:
				viewHolder.unsend.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		} else {
			// Friend rows mirror the own-side handling on the friend views.
			viewHolder.friendPicImage.setTag(message.getContent());
			switch (message.getMessageType()) {
			case TEXT:
				setLayoutParamsToView(0,viewHolder.friendPicImage);
				viewHolder.friendPicImage.setImageBitmap(null);

				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				viewHolder.friendchatvoice.setOnClickListener(null);
				viewHolder.friendchatvoice.setClickable(false);

				viewHolder.friendChatDetails.setText(ExpressionUtil
						.getExpressionString(context, message.getContent()));
				viewHolder.friendChatDetails.setCompoundDrawables(null, null,
						null, null);
				showFriendChat(viewHolder, 1, true);
				break;
				
			case VOICE:{
				viewHolder.friendPicImage.setImageBitmap(null);
				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				viewHolder.friendchatvoice.setOnClickListener(null);
				viewHolder.friendchatvoice.setClickable(false);

				setLayoutParamsToView(0,viewHolder.friendPicImage);
				viewHolder.friendchatlayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (message.getMsgId() == vh.message.getMsgId()) {
									if (message.isPlaying()) {
										audioPlayUtil.stop();
									} else {
										audioPlayUtil.play(message, ChatDetailsListViewAdapter.this);
										// Only a friend's voice message is marked read when
										// played; own voice messages skip this.
										updateVoiceState(message);
									}
								}
							}
						});
				if (message.isPlaying()) {
					AnimationDrawable friendAnimationDrawable = new AnimationDrawable();
					friendAnimationDrawable.addFrame(imageCacheUtil
							.loadResDrawable(context, "friendvoice_one.png"),
							duration);
					friendAnimationDrawable.addFrame(imageCacheUtil
							.loadResDrawable(context, "friendvoice_two.png"),
							duration);
					friendAnimationDrawable.addFrame(imageCacheUtil
							.loadResDrawable(context, "friendvoice_three.png"),
							duration);
					friendAnimationDrawable.setOneShot(false);
					viewHolder.friendchatvoice
							.setBackgroundDrawable(friendAnimationDrawable);
					friendAnimationDrawable.start();
				} else {
					viewHolder.friendchatvoice
							.setBackgroundDrawable(imageCacheUtil
									.loadResDrawable(context,
											"friendvoice_default.png"));
				}
				viewHolder.friendChatDetails.setText(message.getReserved());
				// For a voice message the read flag decides whether the unread mark appears.
				showFriendChat(viewHolder, 0, message.isVoiveIsRead());
				break;
				
			}
			
			case PIC:{
				viewHolder.friendChatDetails.setText("");
				viewHolder.friendChatDetails.setCompoundDrawables(null, null,
						null, null);
				viewHolder.friendchatvoice.setBackgroundDrawable(null);
				setLayoutParamsToView(wh,viewHolder.friendPicImage);
				viewHolder.friendchatlayout.setPadding(10, 5, 8, 7);
				setImage(message, viewHolder.friendPicImage);
				setOnClickListenerToImageView(viewHolder.friendPicImage, message.getReserved());
				showFriendChat(viewHolder, 2, true);
				break;
				
			}
			
			default:
				break;
			}
			// showFriendChat does not touch the unsent mark, so it is hidden here in case the
			// recycled row showed a failed own message.
			viewHolder.unsend.setVisibility(View.GONE);
			viewHolder.friendChatTime.setText(message.getShowTime());
			// With no friend profile, the empty string is passed to the image loader unchanged.
			String headUrl = "";
			if (friendUserInfo != null) {
				viewHolder.friendHeadImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("source", FriendSource.CHAT.getValue());
						bundle.putString(FriendFragment.USERID, friendUserInfo.getSdkUserID());
						bundle.putBoolean("clearTop", true);
						SocialManager.startPublicActivity(context, UserInfoFragment.class, bundle);
					}
				});
				headUrl = friendUserInfo.getHeadUrl();
			}
			setHeadImage(headUrl, viewHolder.friendHeadImage);
		}
		return convertView;
	}

	/**
	 * A size of zero or less gives wrap_content in both directions. A positive size gives a
	 * wh-by-wh square, center-cropped, so a picture of any aspect ratio fills the thumbnail.
	 */
	private void setLayoutParamsToView(int wh,ImageView imgView){
		if(wh<=0){
			LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgView.setLayoutParams(lp);
		}else {
			LayoutParams lp = new LayoutParams(wh, wh);
			imgView.setLayoutParams(lp);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	/**
	 * Shows the head_loading placeholder while loading and sets the bitmap only when one arrives.
	 * Unlike setImage, it does not compare against the view's tag.
	 */
	public void setHeadImage(String targer, final ImageView imageView) {
		imageCacheUtil.loadBitmapFormUrl(targer,
				new ImageCacheUtil.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}

					@Override
					public void imageLoading() {
						imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
					}
				});
	}

	/**
	 * A failed send with empty content shows the load-failure image without any load. Otherwise
	 * the picture loads asynchronously, with a placeholder in the meantime. getView sets the tag
	 * before calling this, so the tag check below finds a value.
	 */
	public void setImage(final Message msg, final ImageView imageView) {
		final String url = msg.getContent();
		/**
		 * 发送失败
		 */
		if(msg.getStatus() == Message.STATUS_FAILED && StringUtil.isEmpty(url)){
			imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "load_failed_two.png"));
		}else{
			imageView.setBackgroundDrawable(null);
			imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap) {
					// Example: a row bound to picture A is reused for picture B before A finishes
					// loading. The tag now holds B's content, so A's bitmap is discarded instead
					// of appearing on B.
					if (bitmap != null && url.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(bitmap);
					}
				}
				@Override
				public void imageLoading() {
					imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context,
							"image_loading.png"));
				}
			});
		}
	}

	/**
	 * The path is captured per binding, so each rebind replaces the listener with one for the new
	 * message.
	 */
	private void setOnClickListenerToImageView(ImageView imageView,final String path) {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("image_path",path);
				SocialManager.startPublicActivity(context, PictureFragment.class, bundle);
			}
		});
	}


	/**
	 * Hides every friend-side view and the unread mark, then shows the own avatar container, the
	 * time and the content view that matches type. It always makes the progress bar visible, so
	 * the caller's status switch must follow.
	 */
	public void showMyChat(ViewHolder viewHolder, int type) {
		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.GONE);
		viewHolder.friendChatTime.setVisibility(View.GONE);

		viewHolder.friendChatDetails.setVisibility(View.GONE);

		viewHolder.friendchatlayout.setVisibility(View.GONE);
		viewHolder.friendchatvoice.setVisibility(View.GONE);
		viewHolder.friendPicImage.setVisibility(View.GONE);

		viewHolder.unread.setVisibility(View.GONE);

		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.VISIBLE);
		viewHolder.myChatTime.setVisibility(View.VISIBLE);

		switch (type) {
		case 0:
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.VISIBLE);
			viewHolder.myPicImage.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.myChatDetails.setVisibility(View.VISIBLE);
			viewHolder.mychatvoice.setVisibility(View.GONE);
			viewHolder.myPicImage.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.myChatDetails.setVisibility(View.GONE);
			viewHolder.mychatvoice.setVisibility(View.GONE);
			viewHolder.myPicImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		viewHolder.mychatlayout.setVisibility(View.VISIBLE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of showMyChat for friend rows. It resets the unread mark first and shows it again
	 * only for an unread voice message (type 0 with isRead false), so isRead is ignored for other
	 * types.
	 */
	public void showFriendChat(ViewHolder viewHolder, int type, boolean isRead) {
		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.GONE);
		viewHolder.myChatTime.setVisibility(View.GONE);
		viewHolder.myChatDetails.setVisibility(View.GONE);

		viewHolder.mychatlayout.setVisibility(View.GONE);
		viewHolder.mychatvoice.setVisibility(View.GONE);
		viewHolder.myPicImage.setVisibility(View.GONE);
		viewHolder.progressBar.setVisibility(View.GONE);
		
		//friend show
		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.VISIBLE);
		viewHolder.friendChatTime.setVisibility(View.VISIBLE);
		
		viewHolder.unread.setVisibility(View.GONE);
		
		switch (type) {
		case 0:
			viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
			viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
			viewHolder.friendPicImage.setVisibility(View.GONE);
			if(!isRead){
				viewHolder.unread.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
			viewHolder.friendchatvoice.setVisibility(View.GONE);
			viewHolder.friendPicImage.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.friendChatDetails.setVisibility(View.GONE);
			viewHolder.friendchatvoice.setVisibility(View.GONE);
			viewHolder.friendPicImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
		viewHolder.friendchatlayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens a helper on the application context, writes the read flag for this message id, then
	 * closes it. The flag is also set in memory so the redraw hides the unread mark without
	 * reloading the list.
	 */
	private void updateVoiceState(final Message msg) {
		MessageSqLiteHelper sqlHelper = new MessageSqLiteHelper(Global
				.getInstance().getApplicationContext());
		sqlHelper.updataVoiceMessageReadState(msg.getMsgId());
		sqlHelper.close();
		msg.setVoiveIsRead(true);
		// This refresh also re-reads myUserInfo through the overridden notifyDataSetChanged.
		this.notifyDataSetChanged();
	}
}
