/*
 * Shows one image full screen for viewing or, in select mode, for confirming it as the picture to
 * send. Arguments read in onCreate supply a ready Drawable, an image path or URL, or both; with
 * neither the host activity is finished. onViewCreated sets the title and buttons for the mode,
 * shows any Drawable at once, and starts LoadImageThread when a path is present. That thread
 * resolves the path to a local file, from disk, the image cache or a download, and tries a GIF
 * decode before falling back to bitmap loading. Any handled click ends the activity, with a result
 * in select mode; SubmitDataThread shrinks large non-GIF files before publishing them.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.FileUtil;
import com.alnevio.online.utils.HttpUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.LogUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 图片查看界面 参数如下：<br>
 * KEY_DRAWABLE (类型：Parcelable)
 * {@link com.alnevio.online.fragment.PictureFragment#KEY_DRAWABLE} <br>
 * IMAGE_PATH_KEY (类型：String)
 * {@link com.alnevio.online.fragment.PictureFragment#IMAGE_PATH_KEY} <br>
 * KEY_MODE_SELECT (类型：boolean)
 * {@link com.alnevio.online.fragment.PictureFragment#KEY_MODE_SELECT} <br>
 * 
 */
public class PictureFragment extends BaseFragment implements View.OnClickListener {
	/** 【参数】 Drawable */
	public static final String KEY_DRAWABLE = "drawable";
	/** 【参数】 图片路径 */
	public static final String IMAGE_PATH_KEY = "image_path";
	/**
	 * 【参数】 是否为图片选择模式( default = false)
	 *  Boolean 类型
	 */
	public static final String KEY_MODE_SELECT = "select";
	/** Drawable */
	private Drawable mDrawable;
	/** 图片路径 */
	private String imagePath;
	/** 图片 */
	private ImageViewTouchBase imageView;
	/** 加载图片对象线程 */
	private LoadImageThread imageThread;
	/** 是否为图片选择模式 */
	private boolean isSelect = false;
	/** 进度条父容器 */
	private LinearLayout progressBarLayout;
	/** gif */
	private GifDrawable gifDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// The Parcelable argument is cast straight to Drawable, so a caller must pass a
			// Drawable under this key.
			mDrawable = (Drawable) data.getParcelable(KEY_DRAWABLE);
			imagePath = data.getString(IMAGE_PATH_KEY);
			isSelect = data.getBoolean(KEY_MODE_SELECT);
		}

		// With neither a Drawable nor a path there is nothing to show, so the activity is closed.
		if (mDrawable == null && StringUtil.isEmpty(imagePath)) {
			LogUtil.d("PictureFragment warm: There is no transfer data");
			mActivity.finish();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isSelect) {
			setTitle(StringPropertiesUtil.getString("send_picture"));
			// The right button is hidden, given its confirm icon, then shown again with this
			// fragment as its listener.
			rightBtn.setVisibility(View.GONE);
			rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "titile_ok.png"));
			layoutBack.setOnClickListener(this);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		} else {
			setTitle(StringPropertiesUtil.getString("look_up_picture"));
			// In view mode a tap on the image or the spinner closes the screen, and the title bar
			// is hidden.
			imageView.setOnClickListener(this);
			progressBarLayout.setOnClickListener(this);
			showTitile(false);
		}

		// A given Drawable is shown immediately; if a path is also given, LoadImageThread later
		// replaces it.
		if (mDrawable != null) {
			imageView.setImageDrawableResetBase(mDrawable, true);
		}

		if (!StringUtil.isEmpty(imagePath)) {
			imageThread = new LoadImageThread();
			imageThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (imageThread != null)
			imageThread.interrupt();

		// Only set when the GIF decode succeeded, so a bitmap-loaded image skips this.
		if (gifDrawable != null)
			gifDrawable.recycle();
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout layoutRoot = new RelativeLayout(mActivity);
		layoutRoot.setGravity(Gravity.CENTER);
		layoutRoot.setBackgroundColor(Color.DKGRAY);

		imageView = new ImageViewTouchBase(mActivity);
		// setLayerType exists from API 11, and a software layer is set on those versions.
		if (Build.VERSION.SDK_INT > 10) {
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		imageView.setClickable(true);
		// Kept disabled until an image loads; clickable so view-mode taps reach onClick meanwhile.
		imageView.setEnabled(false);

		layoutRoot.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBarLayout = new LinearLayout(mActivity);
		progressBarLayout.setGravity(Gravity.CENTER);

		layoutRoot.addView(progressBarLayout, lp);

		ProgressBar progressBar = new ProgressBar(mActivity);
		progressBarLayout.addView(progressBar);

		viewGroup.addView(layoutRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// Back cancels and the right button returns the image path with RESULT_OK; other views,
		// such as the image, finish without setting a result here.
		if (layoutBack == v) {
			mActivity.setResult(Activity.RESULT_CANCELED);
		} else if (rightBtn == v) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_PATH_KEY, imagePath);
			mActivity.setResult(Activity.RESULT_OK, intent);
		}
		mActivity.finish();
	}

	/**
	 * 加载图片对象线程
	 * 
	 */
	class LoadImageThread extends Thread {
		@Override
		public void run() {
			File imageFile = new File(imagePath);
			// Resolves the image: the path as a file, otherwise its cached copy, otherwise a
			// download into that cache location.
			if (!imageFile.exists()) {
				String tmpPath = PublicConstant.IMAGE_CACHE_PATH + FileUtil.getFileNameFormUrl(imagePath);
				if (new File(tmpPath).exists()) {
					imagePath = tmpPath;
				} else {
					// 6000 is passed as the download timeout; if writing fails, imagePath keeps
					// its original value for the decode attempts below.
					InputStream in = HttpUtil.getInputStreamFromUrl(imagePath, 6000);
					if (FileUtil.writeFile(tmpPath, in)) {
						imagePath = tmpPath;
					}
				}
			}

			try {
				// A failed GIF decode throws IOException and falls through to plain bitmap
				// loading.
				gifDrawable = new GifDrawable(imagePath);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBarLayout.setVisibility(View.GONE);
						imageView.setClickable(false);
						imageView.setEnabled(true);
						imageView.setImageDrawableResetBase(gifDrawable, true);
					}
				});
			} catch (IOException e) {
				imageCacheUtil.loadBitmap(imagePath, new ImageCacheUtil.ImageCallback() {
					@Override
					public void imageLoading() {

					}

					@Override
					public void imageLoaded(Bitmap bitmap) {
						progressBarLayout.setVisibility(View.GONE);
						imageView.setClickable(false);
						imageView.setEnabled(true);
						// A null bitmap means loading failed, so a placeholder image is shown
						// instead.
						if (bitmap == null) {
							imageView.setImageDrawableResetBase(imageCacheUtil.loadResDrawable(mActivity, "image_failed.png"), true);
						} else {
							imageView.setImageDrawableResetBase(ImageUtil.bitmapToResDrawable(mActivity, bitmap), true);
						}
					}
				});
			}
		}
	}

	/**
	 * Prepares an image file and publishes it through ConnectionUtil, then posts back to the UI
	 * thread with the result.
	 */
	class SubmitDataThread extends Thread {
		private RequestResult<JSONObject> result;
		private String formfile;

		public SubmitDataThread(String formfile, String content) {
			this.formfile = formfile;

		}

		@Override
		public void run() {
			// Compression applies only to a non-blank path whose file exceeds 300 * 1024 = 307200
			// bytes and whose extension is not gif.
			if ((!StringUtil.isBlank(formfile)) && new File(formfile).length() > (300 * 1024)
					&& !(FileUtil.getFileExtension(formfile).toLowerCase().equals("gif"))) {
				try {
					String formfilename = FileUtil.getFileNameFormUrl(formfile);
					// Names of 127 characters or more keep their last 127, so a 200-character name
					// keeps characters 73 to 199.
					if (formfilename.length() >= 127)
						formfilename = formfilename.substring(formfilename.length() - 127, formfilename.length());
					String tmpPath = PublicConstant.IMAGE_CACHE_PATH + formfilename;
					// An existing file at the cache path is reused instead of compressing again.
					if (!new File(tmpPath).exists()) {
						ImageUtil.compressToPath(formfile, tmpPath);
					}
					// If compression throws, this line is skipped and the original file is
					// published.
					formfile = tmpPath;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 调用发送
			result = ConnectionUtil.publishBroad(BroadCastType.getBroadCastTypeByValue(2), Global.getInstance().getProductId(), "", formfile);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (result.getRequestCode()) {
					default:
						
						break;
					}
				}
			});
		}
	}
}
