/*
 * Lets the user write a post of at most 140 units as measured by StringUtil.calculateLength,
 * optionally with one photo, and publish it either as a game comment or as a general broadcast,
 * chosen by the int passed under GAME_COMMENT. onCreateView builds the view tree in code,
 * onViewCreated wires its listeners, and the photo arrives through SelectPhotoDialog, which is
 * handed onActivityResult and calls back onResult or onDelete to set or clear imagePath and the
 * thumbnail. Pressing send starts a SubmitDataThread that checks for sensitive words, may shrink a
 * large image, uploads, then hops back to the UI thread to report the outcome and finish the
 * activity on success.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.BroadCastType;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.FileUtil;
import com.alnevio.online.utils.ImageUtil;
import com.alnevio.online.utils.SensitiveWordUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.umeng.analytics.MobclickAgent;
import com.zz.sdk2.R;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 发送广播（动态或游戏评论）页面
 */
public class SendBroadcastFragment extends BaseFragment implements android.view.View.OnClickListener,TextWatcher,SelectPhotoDialog.OnPhotoSelectedCallBack,View.OnLongClickListener{

	/**
	 * Argument key under which the caller passes the int type that selects BroadCastType, titles,
	 * button art and statistics labels.
	 */
	public static final String GAME_COMMENT = "comment";
	
	private ImageView imgCarmre;
	private ImageView imgSend;

	private EditText edittxtContent;
	private TextView txtContentNum;

	private ProgressDialog progressDialog;
	
	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * carmreBitmap is the thumbnail shown in the camera button; it is recycled before being
	 * replaced and again in onDestroy.
	 */
	private Bitmap uploadBitmap,carmreBitmap;

	/**
	 * Path of the chosen photo, or null when none is attached; the send checks, the long-press
	 * preview and the upload all read it.
	 */
	private String imagePath;

	/**
	 * Kept so a second send is refused while a previous upload thread is still alive.
	 */
	private SubmitDataThread submitDataThread;
	private int type;
	
	private BroadCastType broadCastType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(PublicConstant.DEFAULT_BACKGROUD_COLOR));
		// Arguments must be present, otherwise getArguments() returns null and this line throws; a
		// missing key yields 0.
		type = getArguments().getInt(GAME_COMMENT);
		broadCastType = BroadCastType.getBroadCastTypeByValue(type);
		selectPhotoDialog = new SelectPhotoDialog(this);
		
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("send_broadcast_tip"));
		// Not cancelable, so the dialog stays up until the worker thread dismisses it on the UI
		// thread.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the bitmap from the view before recycling it, so the view never holds a
		// recycled bitmap.
		imgCarmre.setImageBitmap(null);
		if (carmreBitmap!= null && !carmreBitmap.isRecycled()) {
			carmreBitmap.recycle();
		}
		if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
			uploadBitmap.recycle();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (type == BroadCastType.GAME_BROADCAST.getType()) {
			setTitle(StringPropertiesUtil.getString("game_send_comment"), true);
		}else {
			setTitle(StringPropertiesUtil.getString("send_broadcast"), true);
		}
		
		edittxtContent.setHint(StringPropertiesUtil.getString("send_broadcast_edit_hint"));
		
		imgCarmre.setOnClickListener(this);
		
		imgSend.setOnClickListener(this);
		
		edittxtContent.addTextChangedListener(this);
		
		selectPhotoDialog.setOnCallback(this);
		
		SystemUtil.showSoftInputMethod(mActivity, edittxtContent);
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layoutRoot = super.onCreateView(inflater, container, savedInstanceState);
		
		RelativeLayout relaRoot = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		int margin = DisplayUtil.dip2px(mActivity, 10);
		lp.setMargins(margin, margin, margin, margin);
		relaRoot.setLayoutParams(lp);
		
		// The root gets 10dp margins and a nine-patch background; horizontal padding is 14dp and
		// vertical padding reuses the 10dp margin value.
		relaRoot.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity,"send_broadcast_edit_bg.9.png"));
		int padding = DisplayUtil.dip2px(mActivity, 14);
		relaRoot.setPadding(padding, margin, padding, margin);
		
		RelativeLayout relaBottom = new RelativeLayout(mActivity);
		// An explicit id lets the text field below be placed ABOVE this bottom bar.
		relaBottom.setId(10);
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relaRoot.addView(relaBottom, rLp);
		
		imgCarmre = new ImageView(mActivity);
		// The send button and the counter both align their bottoms to this id.
		imgCarmre.setId(android.R.id.icon);
		imgCarmre.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgCarmre.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "send_broadcast_camera_default.png", "send_broadcast_camera_pressed.png"));
		RelativeLayout.LayoutParams rLp1 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 75),DisplayUtil.dip2px(mActivity, 75));
		rLp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relaBottom.addView(imgCarmre, rLp1);
		
		imgSend = new ImageView(getActivity());
		if (type == BroadCastType.GAME_BROADCAST.getType()) {
			imgSend.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "game_send_broadcast_default.png","game_send_broadcast_pressed.png"));
			// The label stored under R.id.small is read back after a successful upload and sent as
			// the statistics event value.
			imgSend.setTag(R.id.small, StringPropertiesUtil.getString("game_send_comment"));
		}else {
			imgSend.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "send_broadcast_default.png","send_broadcast_pressed.png"));
			imgSend.setTag(R.id.small, StringPropertiesUtil.getString("send_broadcast"));
		}
		RelativeLayout.LayoutParams rLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLp2.addRule(RelativeLayout.ALIGN_BOTTOM, imgCarmre.getId());
		rLp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relaBottom.addView(imgSend, rLp2);
		
		txtContentNum = new TextView(mActivity);
		txtContentNum.setClickable(false);
		txtContentNum.setGravity(Gravity.CENTER);
		txtContentNum.setTextColor(Color.GRAY);
		txtContentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// Starts at 0 of 140; afterTextChanged rewrites it on every edit.
		txtContentNum.setText("0/" + 140);
		RelativeLayout.LayoutParams rLp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLp3.addRule(RelativeLayout.ALIGN_BOTTOM,imgCarmre.getId());
		rLp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relaBottom.addView(txtContentNum, rLp3);
		
		edittxtContent = new EditText(getActivity());
		edittxtContent.setPadding(0, 0, 0, 0);
		edittxtContent.setId(android.R.id.edit);
		edittxtContent.setBackgroundDrawable(null);
		edittxtContent.setGravity(Gravity.LEFT|Gravity.TOP);
		edittxtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edittxtContent.setTextColor(Color.BLACK);
		edittxtContent.setHintTextColor(Color.GRAY);
		RelativeLayout.LayoutParams rLp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rLp4.addRule(RelativeLayout.ABOVE,relaBottom.getId());
		relaRoot.addView(edittxtContent, rLp4);
		
		layoutRoot.addView(relaRoot);
		
		return layoutRoot;
	}

	/**
	 * Registered only while a photo is attached (see onResult and onDelete), so imagePath is
	 * non-null when the preview opens.
	 */
	@Override
	public boolean onLongClick(View v) {
		Bundle data = new Bundle();
		data.putString("image_path", imagePath);
		SocialManager.startPublicActivity(mActivity,PictureFragment.class, data);
		return false;
	}
	
	@Override
	public void onBackPressed() {
		String content = edittxtContent.getText().toString();
		// Only the typed text decides whether to confirm; an attached photo with empty text leaves
		// without asking.
		if (!StringUtil.isEmpty(content)) {
			// The positive button labelled 取消 just closes the dialog and keeps the draft; the
			// negative button 确定 finishes the activity and drops it.
			Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("游戏圈").setMessage("放弃此次编辑？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mActivity.finish();
				}
			}).create();
			dialog.show();

		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgCarmre) {
			selectPhotoDialog.show();
		} else if (v == imgSend) {
		// Ignores a tap that follows the previous one too closely, so one double tap cannot start
		// two uploads.
		if (TimeUtil.isFastDoubleClick()) {
			return;
		}
		final String content = edittxtContent.getText().toString();

		// A post needs text or a photo; both blank stops here with a warning.
		if (StringUtil.isBlank(content) && StringUtil.isBlank(imagePath)) {
			Toast.makeText(mActivity, StringPropertiesUtil.getString("broadcast_edit_warn_tip_content"), Toast.LENGTH_SHORT).show();
			return;
		}
		if(
			 	submitDataThread != null && submitDataThread.isAlive()){
			Toast.makeText(mActivity, StringPropertiesUtil.getString("running_tip"), Toast.LENGTH_SHORT).show();
		} else {
		// The photo is checked again because the file may have been removed after it was picked.
		if (!StringUtil.isBlank(imagePath)) {
			final File file = new File(imagePath);
			if(!file.exists()){
			Toast.makeText(mActivity, StringPropertiesUtil.getString("file_not_exists_err_tip"), Toast.LENGTH_SHORT).show();
			return;
			}
		
		} 
		progressDialog.show();
		
		submitDataThread = new SubmitDataThread(imagePath, content);
		submitDataThread.start();
		}
		
		// Logged after the blank and missing-file checks pass, including when the send is refused
		// because an upload is running.
		MobclickAgent.onEvent(mActivity, "PUBLISH_BUTTON");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SelectPhotoDialog handles the camera or gallery result and reports back through onResult
		// or onDelete.
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(String path) {
		if (!StringUtil.isBlank(path) && new File(path).exists()) {
			imgCarmre.setImageBitmap(null);
			if (carmreBitmap != null && !carmreBitmap.isRecycled()) {
				carmreBitmap.recycle();
			}
			// Replaces the thumbnail with a fresh downscaled copy; the full file at path is what
			// gets uploaded.
			carmreBitmap = ImageUtil.compressImageByPath(path, 100, 100,100);
			imgCarmre.setImageBitmap(carmreBitmap);
			imagePath = path;
			imgCarmre.setOnLongClickListener(this);
		}else {
			Toast.makeText(mActivity, StringPropertiesUtil.getString("get_pic_failed"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDelete() {
		// The old thumbnail is not recycled here; that happens on the next onResult or in
		// onDestroy.
		imagePath = null;
		imgCarmre.setImageBitmap(null);
		imgCarmre.setOnLongClickListener(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int editStart = edittxtContent.getSelectionStart();
		int editEnd = edittxtContent.getSelectionEnd();

		// 先去掉监听器，否则会出现栈溢出
		if (!StringUtil.isEmpty(s.toString())) {
			s.toString().trim();
		}
		// Detached while trimming, because s.delete below would otherwise call afterTextChanged
		// again from inside itself.
		edittxtContent.removeTextChangedListener(this);

		// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
		while (StringUtil.calculateLength(s.toString()) > 140) // 当输入字符个数超过限制的大小时，进行截断操作
		{
			// Each pass removes the character just before the cursor, or the range before it for a
			// selection, and moves the cursor back one, so the overflow is cut from where the user
			// was typing rather than from the end.
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// Puts the cursor where the trimming left it, before the listener is restored.
		edittxtContent.setSelection(editStart);

		// 恢复监听器
		edittxtContent.addTextChangedListener(this);
		// Shows the length after trimming, for example 37/140.
		txtContentNum.setText(new StringBuilder().append(StringUtil.calculateLength(s.toString())).append("/").append(140).toString());
	}
	
	/**
	 * Runs the whole submit off the UI thread and posts every view change back with runOnUiThread.
	 */
	class SubmitDataThread extends Thread{

		/**
		 * Path of the file to upload, null for a text-only post; it may be redirected to a
		 * compressed cached copy.
		 */
		private String formfile;
		private String content;

		/**
		 * Written on this thread and read later inside the UI runnable.
		 */
		private RequestResult<JSONObject> result;
		
		public SubmitDataThread(String formfile,String content) {
			this.formfile = formfile;
			this.content = content;
		}
		
		@Override
		public void run() {
			boolean hasSensitiveWord = SensitiveWordUtil.getInstance().isContentKeyWords(content);
			// A sensitive word stops the submit before any upload; the thread then ends, so the
			// user may edit and send again.
			if (hasSensitiveWord) {
				final String tip = StringPropertiesUtil.getString("sensitive_warn_tip");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, tip,
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				});
			} else {
				// 超过300KB且非gif的图片先压缩到缓存目录再上传
				if (!StringUtil.isBlank(formfile) && new File(formfile).length() > (300 * 1024) && !FileUtil.getFileExtension(formfile).toLowerCase().equals("gif")) {
					try{
						String name = FileUtil.getFileNameFormUrl(formfile);
						// Keeps only the last 127 characters of long names, for example a
						// 130-character name loses its first 3.
						if (name.length() >= 127) {
							name = name.substring(name.length()-127,name.length());
						}
						String tempPath = new StringBuilder(PublicConstant.IMAGE_CACHE_PATH).append(name).toString();
						// An existing cached copy with the same name is replaced by a fresh
						// compression of the chosen file.
						File tempFile = new File(tempPath);
						if (tempFile.exists()) {
							tempFile.delete();
						}
						ImageUtil.compressToPath(formfile, tempPath);
						// formfile is redirected only after compressToPath returns normally; on an
						// exception the original file is uploaded.
						formfile = tempPath;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				Pattern p = Pattern.compile("\n");
				// Strips every newline, so "a\nb" is sent as "ab".
				String myContent = p.matcher(content).replaceAll("");
				// Blocking network call, which is why it runs on this worker thread.
				result = ConnectionUtil.publishBroad(broadCastType,Global.getInstance().getProductId(),myContent, formfile);
				
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						progressDialog.dismiss();
						String typeStr;
						if (type == BroadCastType.GAME_BROADCAST.getType()) {
							 typeStr = StringPropertiesUtil.getString("comment");
						}else {
							 typeStr = StringPropertiesUtil.getString("dynamic");
						}
						// Code 0 means failure and keeps the screen open for a retry; any other
						// code counts as success.
						switch (result.getRequestCode()) {
							case 0:
								// The xx placeholder in the message is replaced by the comment or
								// dynamic label.
								Toast.makeText(mActivity, StringPropertiesUtil.getString("send_broadcast_failed").replace("xx", typeStr), Toast.LENGTH_SHORT).show();
								break;

							default:
								Toast.makeText(mActivity, StringPropertiesUtil.getString("send_broadcast_successed").replace("xx", typeStr), Toast.LENGTH_SHORT).show();
								Object ob = imgSend.getTag(R.id.small);
								if (type == BroadCastType.GAME_BROADCAST.getType()) {
									if (ob != null) {
										ClickStatisticsUtil.onEvent(mActivity, StringPropertiesUtil.getString("game_send_comment"), ob.toString());
									}
								}else {
									if (ob != null) {
										ClickStatisticsUtil.onEvent(mActivity, StringPropertiesUtil.getString("send_broadcast"), ob.toString());
									}
								}
								// RESULT_OK lets the calling screen know a post was published.
								mActivity.setResult(Activity.RESULT_OK);
								mActivity.finish();
								break;
						}
					}
				});
			}
			
		}
	}
}
