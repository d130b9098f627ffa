/*
 * Records microphone audio to a timestamped file in the audio cache directory while driving the
 * recording overlay. The caller first supplies the views through setViews, then calls
 * startRecording; the stop and release paths touch those views, so they must be set beforehand. A
 * main-looper runnable ticks every deTime milliseconds to update the amplitude image and the
 * elapsed time, and it stops the recording itself at MAX_TIME. stopRecording releases the recorder
 * and, for recordings of at least one second with send set, passes the file path and the length in
 * milliseconds to the listener.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

public class MediaRecorderUtil {
	
	/**
	 * Tick interval and recording limit, both in milliseconds; 60000 matches the fixed "/01:00"
	 * suffix shown beside the elapsed time.
	 */
	private static final int deTime = 100;
	private static final int MAX_TIME = 60000;
	
	private static final String POWER_TAG = "power_tag";
	private static final int MAX_VU_SIZE = 5;

	private MediaRecorder mRecorder;
	private ConnectManager connectManager;
	private Context mContext;
	private ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
	private Handler mHandler;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	private ImageView imgMic; //麦克风的id
	private ImageView imgAmp; //振幅的id
	private ImageView imgCancel; //取消录音的叉叉的id
	private ViewGroup layoutTipOut; //录音中的那个界面的总布局
	private TextView txtTime; //正在录音的时间
	private TextView txtTip; //录音的提示文字

	private String audioPath; 
	private int mTime = 0; //录音的时间记录

	private OnMediaRecorderSuccessListener onMediaRecorderSuccess;


	public MediaRecorderUtil(Context context) {
		this.mContext = context;
		connectManager = ConnectManager.getInstance();

		mHandler = new Handler(Looper.getMainLooper());
		powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
	}
	
	public void setViews(ViewGroup layoutTipOut, ImageView imgMic,
			ImageView imgAmp, ImageView imgCancel, TextView txtTip,
			TextView txtTime) {
		this.layoutTipOut = layoutTipOut;
		this.imgMic = imgMic;
		this.imgAmp = imgAmp;
		this.imgCancel = imgCancel;
		this.txtTip = txtTip;
		this.txtTime = txtTime;
	}

	public void setOnMediaRecorderSuccessListener(
			OnMediaRecorderSuccessListener listener) {
		this.onMediaRecorderSuccess = listener;
	}
	
	Runnable mRunnable = new Runnable() {
		public void run() {
			if (mRecorder != null) {
				// Maps the peak amplitude onto 1..MAX_VU_SIZE. For example, 16384 × 5 / 32768 = 2
				// with integer division; silence yields 0, which is raised to 1.
				int level = mRecorder.getMaxAmplitude() * MAX_VU_SIZE / 32768;
				if (level <= 0)
					level = 1;
				else if (level > MAX_VU_SIZE) {
					level = MAX_VU_SIZE;
				}
				imgAmp.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "amp_land_"+level+".png"));

				// Elapsed time is counted in ticks rather than read from a clock, so it advances
				// by 100 for each run of this runnable.
				mTime += deTime;
				txtTime.setText(StringUtil.makeTimeString(mTime)
								+ "/01:00");

				if (mTime >= MAX_TIME) {
					stopRecording(true);
				}
			}
			mHandler.postDelayed(this, deTime);
		}
	};
	
	public void startRecording() {
		// Clears any earlier recorder, wake lock and pending tick before the new session begins.
		releaseRecorder();

		imgCancel.setVisibility(View.INVISIBLE);
		imgAmp.setVisibility(View.VISIBLE);
		imgMic.setVisibility(View.VISIBLE);
		layoutTipOut.setVisibility(View.VISIBLE);
		txtTip.setText(StringPropertiesUtil.getString("mediarecord_swipeup"));

		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// The file name comes from the current time in milliseconds, so each session writes a
			// new file.
			audioPath = PublicConstant.AUDIO_CACHE_PATH
					+ System.currentTimeMillis() + ".amr";
			FileUtil.makeFile(audioPath);
			mRecorder.setOutputFile(audioPath);
			mRecorder.prepare();
			mRecorder.start();

			mTime = 0;
			mHandler.postDelayed(mRunnable, deTime);

			// Holding a dim-screen wake lock keeps the display on for the whole recording;
			// releaseRecorder and stopRecording let it go.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, POWER_TAG);
			wakeLock.acquire();
		} catch (Exception e) {
			Log.e("SocialSdk-Online", "prepare() failed");

			layoutTipOut.setVisibility(View.GONE);
			Toast.makeText(mContext, StringPropertiesUtil.getString("start_record_failed"), Toast.LENGTH_SHORT).show();
			releaseRecorder();
		}
	}

	public void releaseRecorder() {
		if (mRecorder != null) {
			try {
				// Stopping a recorder that never started may throw; the exception is ignored so
				// that release still runs.
				mRecorder.stop();				
			} catch (Exception e) {
			}
			mRecorder.release();
			mRecorder = null;
		}

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		txtTime.setText("00:00/01:00");
		mHandler.removeCallbacks(mRunnable);
		layoutTipOut.setVisibility(View.GONE);
		imgAmp.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "amp_land_1.png"));
	}

	public void stopRecording(boolean send) {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (mRecorder != null) {
			// The path is captured before releaseRecorder. mTime is not reset by releaseRecorder,
			// so the duration checked below still holds the value reached while recording.
			String sendAudioPath = audioPath;
			releaseRecorder();
			// Recordings under 1000 ms show a toast and are never reported to the listener.
			if (mTime < 1000) {
				Toast.makeText(mContext, "录音时间太短", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The listener fires only when send is true, a listener has been set and a
			// ConnectManager instance exists.
			if (connectManager != null && send && onMediaRecorderSuccess != null) {
				onMediaRecorderSuccess.OnMediaRecorderSuccess(
						sendAudioPath, mTime);
			}
		}

		mTime = 0;
	}

	public interface OnMediaRecorderSuccessListener {
		public void OnMediaRecorderSuccess(String path, int len);
	}

}
