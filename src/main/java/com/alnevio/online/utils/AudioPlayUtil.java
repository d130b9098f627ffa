/*
 * Plays one message's audio at a time through a single shared MediaPlayer and keeps each message's
 * playing flag and its list adapter in step. play loads the message content as a file path and
 * marks that message playing; completion, error and stop clear the flag. The last message and
 * adapter are remembered so the next play can switch the old item off and refresh both lists.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.alnevio.online.domain.Message;

public class AudioPlayUtil {
	
	private static AudioPlayUtil instance;
	
	private MediaPlayer mp= new MediaPlayer();
	private Message playingMessage;
	private BaseAdapter adapter;
	private Message preMessage;
	private BaseAdapter preAdapter;
	
	private OnAudioPlayCompletionListener onAudioPlayCompletionListener;
	private OnAudioPlayErrorListener onAudioPlayErrorListener;
	
	private AudioPlayUtil(){
	}
	
	/**
	 * Builds the shared instance on first use, taking the lock only while none exists.
	 */
	public static AudioPlayUtil getInstance() {
  	  if(instance == null) {  
  		  synchronized(AudioPlayUtil.class) {    
  			  if(instance == null) {     
  				  instance = new AudioPlayUtil();    
  			  }    
  		  }    
  	  }
  	  return instance;
	}
	
	/**
	 * Dropping the instance makes the next getInstance build a fresh object with a new player.
	 */
	public void clear(){
		stop();
		instance = null;
	}
	
	public void setOnAudioPlayCompletionListener(OnAudioPlayCompletionListener listener){
		this.onAudioPlayCompletionListener=listener;
	}
	
	public void setOnAudioPlayErrorListener(OnAudioPlayErrorListener listener){
		this.onAudioPlayErrorListener=listener;
	}
	
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			setPlayingMessageStatus(false);
			if(onAudioPlayCompletionListener!=null){
				onAudioPlayCompletionListener.OnCompletion();
			}
		}
	};
	
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			setPlayingMessageStatus(false);
			if(onAudioPlayErrorListener!=null){
				onAudioPlayErrorListener.OnError();
			}
			// Returning false makes MediaPlayer also call the completion listener after the error.
			return false;
		}
	};
	
	public synchronized void play(Message message,BaseAdapter adapter){
		if(message!=null){
			String path=message.getContent();
			if(!StringUtil.isEmpty(path)){
				this.playingMessage=message;
				this.adapter=adapter;
				try {
					// stop releases and nulls the player, so a later play must create one again.
					if(this.mp==null){
						this.mp=new MediaPlayer();
					}
					// reset returns the player to idle, so a new source can be set even while
					// another clip is playing.
					this.mp.reset();
					this.mp.setOnCompletionListener(this.onCompletionListener);
					this.mp.setOnErrorListener(this.onErrorListener);
					this.mp.setDataSource(path);
					// prepare blocks until the source is ready; a failure here skips the flag
					// update and goes only to the error callback.
					this.mp.prepare();
					this.mp.start();
					setPlayingMessageStatus(true);
				} catch (Exception e) {
					e.printStackTrace();
					if(this.onAudioPlayErrorListener!=null){
						onAudioPlayErrorListener.OnError();
					}
				}
			}
		}
	}
	
	public synchronized void stop(){
		setPlayingMessageStatus(false);
		if(this.mp!=null){
			try {
				this.mp.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			this.mp.release();
			// A released MediaPlayer cannot be reused, so it is dropped along with all tracked
			// state.
			this.mp=null;
			this.adapter=null;
			this.playingMessage=null;
			this.preAdapter=null;
			this.preMessage=null;
		}
	}
	
	/**
	 * 刷新消息播放状态
	 */
	private void setPlayingMessageStatus(boolean isPlaying){
		// Example: playing A, then B: A is cleared and B set, and each adapter is refreshed once,
		// even when both share one adapter.
		if(isPlaying){
			if(this.preMessage!=null){
				this.preMessage.setPlaying(false);
			}
			if(this.playingMessage!=null){
				this.playingMessage.setPlaying(true);
			}
			if(this.preAdapter!=null){
				this.preAdapter.notifyDataSetChanged();
			}
			if(this.adapter!=null && this.adapter!=this.preAdapter){
				this.adapter.notifyDataSetChanged();
			}
		}else{
			if(this.playingMessage!=null){
				this.playingMessage.setPlaying(false);
			}
			if(this.adapter!=null){
				this.adapter.notifyDataSetChanged();
			}
		}
		// The current pair becomes the previous one for the next call.
		this.preMessage=this.playingMessage;
		this.preAdapter=this.adapter;
	}

	public interface OnAudioPlayCompletionListener{
		public void OnCompletion();
	}
	
	public interface OnAudioPlayErrorListener{
		public void OnError();
	}
}
