/*
 * Binds chat messages to list rows, drawing each row either as the user's own message or as the
 * friend's, with text, voice and picture content. getView reuses a ChatDetailsItemView through a
 * ViewHolder and resets every recycled sub-view before filling it. Voice playback goes through one
 * shared MediaPlayer: play releases the previous player, flags the message, and calls
 * notifyDataSetChanged so that getView redraws the speaker icon as an animation or a still image.
 * Images come from ImageCacheUtil callbacks, and view tags guard against late results. The
 * friend's avatar opens a profile page or a two-button popup, whose buttons are routed back to
 * this adapter's onClick.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.EditUserInfoFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ChatDetailsItemView;

import java.util.LinkedList;

public class ChatsHotelAdapter extends BaseAdapter implements OnClickListener
{
	private Context context;
	/**
	 * The caller's list itself is kept, not a copy of it, so getCount and getItem read whatever
	 * that list holds when the list view next asks for rows.
	 */
	private LinkedList<Message> messageList;                                                                                            
	private UserInfo myUserInfo;
	private UserInfo friendUserInfo;                                                            //发消息 的那个人
	private ImageCacheUtil imageCacheUtil;
	/**
	 * Side length in pixels of the square that picture messages get, converted from 200 dp once in
	 * the constructor.
	 */
	private int wh;                                                                             //图片显示尺寸
	/**
	 * Milliseconds per frame of the voice animation, so the three frames cycle every 750 ms.
	 */
	private int duration = 250;
	/**
	 * Both buttons are replaced each time createMenuPopupWindow runs, so onClick compares the
	 * clicked view against the buttons of the most recent popup.
	 */
	Button UserDetailbtn;
	Button invtebtn;

	public ChatsHotelAdapter(Context context,LinkedList<Message> messageList )
	{
		this.context = context;
		this.messageList = messageList;
		myUserInfo = Global.getInstance().getUserInfo();
		imageCacheUtil = imageCacheUtil.getInstance();
		wh = DisplayUtil.dip2px(context, 200);
	}
	
	//语音播放器
	private MediaPlayer mediaPlayer;
	//播放声音前前一个播发状态设置false
	private Message playIngMsg;
	
	/**
	 * Stops and frees the shared player and clears the playing flag of the last played message,
	 * redrawing rows so its animation stops.
	 */
	public void releaseMediaPlayer()
	{
		if (this.mediaPlayer != null)
		{
			// stop can throw IllegalStateException when the player was never prepared, for example
			// after a failed setDataSource, so the failure is swallowed to make sure release still
			// runs.
			try
			{
				this.mediaPlayer.stop();
			}
			catch (Exception e)
			{
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playIngMsg != null)
		{
			playIngMsg.setPlaying(false);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Plays the audio at the message content path or URL, after first releasing any earlier
	 * playback so that only one voice message sounds at a time.
	 */
	private void play(final Message message)
	{
		releaseMediaPlayer();
		mediaPlayer = new MediaPlayer();
		try
		{
			playIngMsg = message;
			// The flag is set before preparing so the redraw at the end shows this row animated;
			// the completion listener and the catch block both reset it.
			message.setPlaying(true);
			mediaPlayer.setDataSource(message.getContent());
			mediaPlayer.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					message.setPlaying(false);
					ChatsHotelAdapter.this.notifyDataSetChanged();
				}
			});
			// prepare is synchronous, so a remote source blocks the calling thread until it is
			// buffered.
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			message.setPlaying(false);
			Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
		}
		// Runs on both success and failure, so the row shows either the animation or the default
		// icon again.
		this.notifyDataSetChanged();
	}

	
	public void setFriendUserInfo(UserInfo friendUserInfo)
	{
		this.friendUserInfo = friendUserInfo;
	}

	@Override
	public int getCount()
	{
		return messageList.size();
	}

	@Override
	public Message getItem(int position)
	{
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids are not stable when messages are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A fresh row caches all its sub-views in the holder once, and recycled rows fetch that
		// holder back from the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// 新建一个试图-并和viewholder绑定
			ChatDetailsItemView itemView = new ChatDetailsItemView(context);
			itemView.setTag(viewHolder);
			viewHolder.friendChatDetails = itemView.getFriendchatdetails();
			viewHolder.friendChatTime = itemView.getFriendchattime();
			viewHolder.friendHeadImage = itemView.getFriendheadimage();
			viewHolder.friendchatlayout = itemView.getFriendchatlayout();
			viewHolder.friendchatvoice = itemView.getFriendchatvoice();

			viewHolder.mychatlayout = itemView.getMychatlayout();
			viewHolder.mychatvoice = itemView.getMychatvoice();
			viewHolder.myChatDetails = itemView.getMychatdetails();
			viewHolder.myChatTime = itemView.getMychattime();
			viewHolder.myHeadImage = itemView.getMyheadimage();

			viewHolder.progressBar = itemView.getOnload();
			
			viewHolder.unsend = itemView.getUnsend();

			convertView = itemView;

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Message message = getItem(position);
		// Binding the message to the holder lets the voice click listeners check that the recycled
		// row still shows the message they were made for.
		viewHolder.message = message;
		ViewHolder vh = viewHolder;
		if (message.isOneSelf())
		{
			switch (message.getMessageType())
			{
				case TEXT :
					// Recycled rows may last have shown a picture or a voice message, so the image
					// size, tag, background and click handling are all reset before text is set.
					this.setLayoutParamsToView(0, viewHolder.mychatvoice);
					viewHolder.mychatvoice.setTag(null);
					viewHolder.mychatvoice.setBackgroundDrawable(null);
					viewHolder.myChatDetails.setText(ExpressionUtil.getExpressionString(context, message.getContent()));
					viewHolder.myChatDetails.setCompoundDrawables(null, null, null, null);
					viewHolder.mychatvoice.setOnClickListener(null);
					viewHolder.mychatvoice.setClickable(false);
					break;

				case VOICE :
					this.setLayoutParamsToView(0, viewHolder.mychatvoice);
					viewHolder.mychatvoice.setOnClickListener(null);
					viewHolder.mychatvoice.setTag(null);
					viewHolder.mychatvoice.setBackgroundDrawable(null);
					viewHolder.mychatvoice.setClickable(false);
					// The listener goes on the whole bubble rather than on the icon. It plays only
					// when the holder still holds this message id and the message is not already
					// playing, so tapping a playing message does not restart it.
					viewHolder.mychatlayout.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (message.getMsgId() == vh.message.getMsgId() && !message.isPlaying())// 防止正在播放出现问题
							{
								ChatsHotelAdapter.this.play(message);
							}
						}
					});
					// isPlaying is set by play and cleared on completion or by releaseMediaPlayer,
					// and each notifyDataSetChanged picks the animated or still icon here.
					if (message.isPlaying())
					{
						AnimationDrawable myAnimationDrawable = new AnimationDrawable();
						myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "myvoice_one.png"), duration);
						myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "myvoice_two.png"), duration);
						myAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "myvoice_three.png"), duration);
						myAnimationDrawable.setOneShot(false);
						viewHolder.mychatvoice.setBackgroundDrawable(myAnimationDrawable);
						myAnimationDrawable.start();
					}
					else
						viewHolder.mychatvoice.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "myvoice_default.png"));
					// For voice messages the text beside the icon comes from the reserved field,
					// while the content holds the audio source.
					viewHolder.myChatDetails.setText(message.getReserved());
					break;

				case PIC :
					this.setLayoutParamsToView(wh, viewHolder.mychatvoice);
					viewHolder.myChatDetails.setText("");
					viewHolder.myChatDetails.setCompoundDrawables(null, null, null, null);
					// The tag records which URL this view expects, and setImage's callback
					// compares against it to drop results that arrive after the row was rebound.
					viewHolder.mychatvoice.setTag(message.getContent());
					setImage(message.getContent(), viewHolder.mychatvoice);
					setOnClickListenerToImageView(viewHolder.mychatvoice, message.getContent());
					break;
				default :
					break;
			}
			// showMyChat makes the progress bar visible, so the status switch below must run after
			// it to hide the bar for sent or failed messages.
			showMyChat(viewHolder);

			viewHolder.myChatTime.setText(message.getShowTime());
			viewHolder.myHeadImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SocialManager.startPublicActivity(context, EditUserInfoFragment.class, null);
				}
			});
			// 头像加载
			setHeadImage(myUserInfo.getHeadUrl(), viewHolder.myHeadImage);
			// Sending shows the spinner, success hides both markers, and failure shows the unsent
			// icon; any other status leaves the spinner visible as showMyChat set it.
			switch (message.getStatus())
			{
				case Message.STATUS_GOING :
					viewHolder.unsend.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					break;

				case Message.STATUS_SUCCESSED :
					viewHolder.unsend.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
					break;

				case Message.STATUS_FAILED :
					viewHolder.unsend.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.GONE);
					break;
				default :
					break;
			}
		}else
		{
			switch (message.getMessageType())
			{
				case TEXT :
					this.setLayoutParamsToView(0, viewHolder.friendchatvoice);
					viewHolder.friendchatvoice.setOnClickListener(null);
					viewHolder.friendchatvoice.setClickable(false);
					viewHolder.friendchatvoice.setTag(null);
					viewHolder.friendchatvoice.setBackgroundDrawable(null);
					viewHolder.friendChatDetails.setText(ExpressionUtil.getExpressionString(context, message.getContent()));
					viewHolder.friendChatDetails.setCompoundDrawables(null, null, null, null);
					
					break;

				case VOICE :
					viewHolder.friendchatvoice.setOnClickListener(null);
					this.setLayoutParamsToView(0, viewHolder.friendchatvoice);
					viewHolder.friendchatvoice.setTag(null);
					viewHolder.friendchatvoice.setBackgroundDrawable(null);
					viewHolder.friendchatvoice.setClickable(false);
					viewHolder.friendchatlayout.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (message.getMsgId() == vh.message.getMsgId() && !message.isPlaying())// 防止正在播放出现问题
							{
								ChatsHotelAdapter.this.play(message);
							}
						}
					});
					if (message.isPlaying())
					{
						AnimationDrawable friendAnimationDrawable = new AnimationDrawable();
						friendAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "friendvoice_one.png"), duration);
						friendAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "friendvoice_two.png"), duration);
						friendAnimationDrawable.addFrame(imageCacheUtil.loadResDrawable(context, "friendvoice_three.png"), duration);
						friendAnimationDrawable.setOneShot(false);
						viewHolder.friendchatvoice.setBackgroundDrawable(friendAnimationDrawable);
						friendAnimationDrawable.start();
					}
					else
					{
						viewHolder.friendchatvoice.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "friendvoice_default.png"));
					}
					viewHolder.friendChatDetails.setText(message.getReserved());
					break;
				
				case PIC :
					this.setLayoutParamsToView(wh, viewHolder.friendchatvoice);
					viewHolder.friendChatDetails.setText("");
					viewHolder.friendChatDetails.setCompoundDrawables(null, null, null, null);
					viewHolder.friendchatvoice.setTag(message.getContent());
					setImage(message.getContent(), viewHolder.friendchatvoice);
					// Tapping a friend's picture opens the reserved field as the path, whereas the
					// user's own pictures open the content URL.
					setOnClickListenerToImageView(viewHolder.friendchatvoice, message.getReserved());
					break;
				default :
					break;
			}
			this.showFriendChat(viewHolder);
			// Friend rows never show the unsent marker, but the recycled view may have shown it
			// for one of the user's own messages.
			viewHolder.unsend.setVisibility(View.GONE);
			viewHolder.friendChatTime.setText(message.getShowTime());
			// When no friend info has been set, no avatar listener is attached and the image
			// loader is given an empty URL.
			String url = "";
			if (friendUserInfo != null)
			{
				//好友的id等于自己的id
				if (friendUserInfo.getSdkUserID().equals(Global.getInstance().getSdkUser().getSdkUserId()))
				{
					// If the friend's SDK id equals the signed-in user's id, the profile page
					// opens directly with the ROOMCHAT source; otherwise a tap shows the menu
					// popup under the avatar.
					viewHolder.friendHeadImage.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Bundle data = new Bundle();
							data.putInt("source", FriendSource.ROOMCHAT.getValue());
							data.putString(FriendFragment.USERID, friendUserInfo.getSdkUserID());
							SocialManager.startPublicActivity(context, UserInfoFragment.class, data);
						}
					});
				}
				else
				{
					viewHolder.friendHeadImage.setOnClickListener(new OnClickListener()
					{
						//进行弹窗
						@Override
						public void onClick(View v)
						{
							PopupWindow menuPopupWindow = createMenuPopupWindow();
							menuPopupWindow.showAsDropDown(v);
						}
					});
				}
				url = friendUserInfo.getHeadUrl();
			}
			setHeadImage(url, viewHolder.friendHeadImage);
		}
		return convertView;
	}

	/**
	 * A size of zero or less lets the image wrap its content, as text and voice rows need, and a
	 * positive size gives a square of that side with the picture fitted inside.
	 */
	private void setLayoutParamsToView(int size, ImageView imageView)
	{
		if (size <= 0)
		{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	/**
	 * Shows the loading placeholder, then swaps in the bitmap only when one arrives, so a failed
	 * load keeps the placeholder. Unlike setImage, it does not check a tag before setting the
	 * result.
	 */
	public void setHeadImage(String url, final ImageView imageView)
	{
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback()
		{
			@Override
			public void imageLoading()
			{
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(context, "head_loading.png"));
			}

			@Override
			public void imageLoaded(Bitmap bitmap)
			{
				if (bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Pictures are drawn as the view's background rather than its image, matching how the voice
	 * icons use that same view.
	 */
	public void setImage(String url, final ImageView imageView)
	{
		imageCacheUtil.loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback()
		{
			@Override
			public void imageLoading()
			{
				imageView.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "image_loading.png"));
			}

			@Override
			public void imageLoaded(Bitmap bitmap)
			{
				// Text and voice rows set the tag to null and other pictures set a different URL,
				// so a bitmap finishing after the view was rebound is ignored.
				if (bitmap != null && url.equals(imageView.getTag()))//防止事先加载的图片出来进行冲突
				{
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		});
	}

	private void setOnClickListenerToImageView(ImageView imageView, final String path)
	{
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty path does nothing, so the viewer is never opened without a picture.
				if (StringUtil.isEmpty(path))
					return;
				Bundle data = new Bundle();
				data.putString("image_path", path);
				SocialManager.startPublicActivity(context, PictureFragment.class, data);
			}
		});
	}

	/**
	 * Holds both halves of a row, own and friend, because a single item view contains both and the
	 * show methods toggle which half is visible.
	 */
	class ViewHolder
	{
		TextView friendChatDetails;
		TextView friendChatTime;
		ImageView friendHeadImage;

		View friendchatlayout;
		ImageView friendchatvoice;

		View mychatlayout;
		ImageView mychatvoice;
		TextView myChatDetails;
		TextView myChatTime;
		ImageView myHeadImage;

		ProgressBar progressBar;

		ImageView unsend;
		/**
		 * The message this row was last bound to, read by the voice click listeners.
		 */
		Message message;
	}

	/**
	 * Hides every friend-side view, including the avatar's container, and shows the own-side
	 * views. The progress bar is always made visible here, and the caller adjusts it afterwards.
	 */
	public void showMyChat(ViewHolder viewHolder)
	{
		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.GONE);
		viewHolder.friendChatTime.setVisibility(View.GONE);
		viewHolder.friendChatDetails.setVisibility(View.GONE);
		viewHolder.friendchatlayout.setVisibility(View.GONE);
		viewHolder.friendchatvoice.setVisibility(View.GONE);

		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.VISIBLE);
		viewHolder.myChatTime.setVisibility(View.VISIBLE);
		viewHolder.myChatDetails.setVisibility(View.VISIBLE);
		viewHolder.mychatlayout.setVisibility(View.VISIBLE);
		viewHolder.mychatvoice.setVisibility(View.VISIBLE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Mirror of showMyChat. The progress bar is hidden because friend messages carry no send
	 * status.
	 */
	public void showFriendChat(ViewHolder viewHolder)
	{
		((View) viewHolder.myHeadImage.getParent()).setVisibility(View.GONE);
		viewHolder.myChatTime.setVisibility(View.GONE);
		viewHolder.myChatDetails.setVisibility(View.GONE);
		viewHolder.mychatlayout.setVisibility(View.GONE);
		viewHolder.mychatvoice.setVisibility(View.GONE);
		viewHolder.progressBar.setVisibility(View.GONE);

		
		((View) viewHolder.friendHeadImage.getParent()).setVisibility(View.VISIBLE);
		viewHolder.friendChatTime.setVisibility(View.VISIBLE);
		viewHolder.friendChatDetails.setVisibility(View.VISIBLE);
		viewHolder.friendchatlayout.setVisibility(View.VISIBLE);
		viewHolder.friendchatvoice.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a new popup on each avatar tap, with the detail button centred and the invite button
	 * placed under it.
	 */
	public PopupWindow createMenuPopupWindow()
	{
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "popwindow_image.9.png"));
		PopupWindow descWindow = new PopupWindow(rl,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		UserDetailbtn = new Button(context);
		// RelativeLayout.BELOW needs the anchor view to have an id, so the first button gets one
		// before the second button's rule refers to it.
		UserDetailbtn.setId(1);
		UserDetailbtn.setText("用户详情");
		UserDetailbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "green_btn_default.9.png", "green_btn_pressed.9.png"));
		UserDetailbtn.setTextColor(Color.WHITE);
		UserDetailbtn.setOnClickListener(this);
		RelativeLayout.LayoutParams detailparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		detailparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(UserDetailbtn, detailparams);
		
		
		invtebtn = new Button(context);
		invtebtn.setText("邀请用户");
		invtebtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(context, "blue_btn_default.9.png", "blue_two_btn_default.9.png"));
		invtebtn.setTextColor(Color.WHITE);
		invtebtn.setOnClickListener(this);
		//上个按钮的下面放一个按钮
		RelativeLayout.LayoutParams invteparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		invteparams.addRule(RelativeLayout.BELOW, UserDetailbtn.getId());
		invteparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.addView(invtebtn, invteparams);
		
		// A non-null background together with outside touch lets a tap outside the popup dismiss
		// it, and focus lets the back key close it.
		descWindow.setBackgroundDrawable(new BitmapDrawable());
		descWindow.setOutsideTouchable(true);
		descWindow.setFocusable(true);
		return descWindow;
	}

	@Override
	public void onClick(View v)
	{
		// Both popup buttons currently lead to the same place: the friend's profile page with the
		// ROOMCHAT source.
		if(v == UserDetailbtn)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("source",FriendSource.ROOMCHAT.getValue() );
			bundle.putString(FriendFragment.USERID,friendUserInfo.getSdkUserID() );
			SocialManager.startPublicActivity(context, UserInfoFragment.class, bundle);
		}else if(v == invtebtn)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("source",FriendSource.ROOMCHAT.getValue() );
			bundle.putString(FriendFragment.USERID,friendUserInfo.getSdkUserID() );
			SocialManager.startPublicActivity(context, UserInfoFragment.class, bundle);
		}
	}
}
