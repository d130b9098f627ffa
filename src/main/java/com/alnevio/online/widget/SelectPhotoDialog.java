/*
 * Shows a list dialog that lets the user take a photo with the camera or pick one from the
 * gallery, optionally crops it to a square, and passes the file path to a callback. Either an
 * Activity or a Fragment starts the child activities. The host must forward its onActivityResult
 * calls here, because the request codes and the cached output paths live in this object. After a
 * result is delivered, a third "delete" entry is added to the list when isShowDelete is set;
 * choosing it calls onDelete and removes the entry. clear() drops that entry as well.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

public class SelectPhotoDialog{


	/**
	 * Must be set before a result arrives, because onActivityResult calls it directly.
	 */
	private OnPhotoSelectedCallBack callback;

	/**
	 * Backing list for the adapter: index 0 is the camera, 1 the gallery, and an optional index 2
	 * the delete entry.
	 */
	private ArrayList<String> listItems = new ArrayList<String>();

	private AlertDialog dialog;

	private ArrayAdapter<String> mArrayAdapter;

	/**
	 * 选择图片路径
	 */
	private String selectPath;

	/**
	 * Output file for the camera shot. camera() sets it, and the TAKE_CAMERA result reads it back.
	 */
	private String cachePath;

	private Activity context;

	/**
	 * When true, a picked or captured image goes through the crop activity first, and the callback
	 * receives the cropped file.
	 */
	private boolean isCut = false;

	/**
	 * 相册选图
	 */
	public static final int TAKE_PHOTO = 1;
	/**
	 * 相机拍照
	 */
	public static final int TAKE_CAMERA = 2;
	/**
	 * 裁剪
	 */
	private static final int TAKE_CUT = 3;
	/**
	 * 显示删除按钮
	 */
	private boolean isShowDelete = true;

	private String deleteStr;

	/**
	 * 裁剪路径
	 */
	private String cutCachePath;
	/**
	 * When non-null, child activities are started through the fragment so results return to it;
	 * otherwise they are started through context.
	 */
	private Fragment mFragment;

	public SelectPhotoDialog(Activity context) {

		this.context = context;
		init();

	}

	public SelectPhotoDialog(Fragment fragment) {
		
		// The fragment must be attached, because its activity is used to build the dialog.
		this.context = fragment.getActivity();
		this.mFragment = fragment;
		init();

	}
	
	private void init() {
		listItems.add(StringPropertiesUtil.getString("camare"));
		listItems.add(StringPropertiesUtil.getString("gallery"));
		
		deleteStr = StringPropertiesUtil.getString("delete");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(true);
		mArrayAdapter = new ArrayAdapter<String>(
				this.context,
				android.R.layout.select_dialog_item,
				listItems);
		// The clicked position maps straight onto the order of listItems, so the order set up in
		// init must match these cases.
		builder.setSingleChoiceItems(mArrayAdapter, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
							case 0:
								
								camera();
								break;
							case 1:
								
								gallery();
								break;
							case 2:
								if (null != callback) {
									callback.onDelete();
								}
								// Removes the delete entry once it is used, so it appears again
								// only after the next result.
								listItems.remove(2);
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				});
		this.dialog = builder.create();
		this.dialog.setCancelable(true);
		this.dialog.setCanceledOnTouchOutside(true);
	}

	public void camera() {

		if (!TimeUtil.isFastDoubleClick()) {
			// Skipped when TimeUtil.isFastDoubleClick() returns true. The output path is the
			// external cache dir, or PublicConstant.CACHE_PATH when that is null, plus the current
			// millis, giving a new file each time, e.g. <dir>/cache_<millis>.jpg.
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			cachePath = (this.context.getExternalCacheDir()==null?PublicConstant.CACHE_PATH:this.context.getExternalCacheDir()) + "/cache_"
					+ System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(cachePath)));
			if (null == this.mFragment) {
				this.context.startActivityForResult(
						intent, TAKE_CAMERA);
			} else {
				this.mFragment.startActivityForResult(
						intent, TAKE_CAMERA);
			}

		}

	}

	public void gallery() {

		if (!TimeUtil.isFastDoubleClick()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			if (null == this.mFragment) {
				this.context
						.startActivityForResult(intent, TAKE_PHOTO);
			} else {
				this.mFragment.startActivityForResult(intent, TAKE_PHOTO);
			}

		}

	}

	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	public boolean isCut() {
		return isCut;
	}

	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	public void setOnCallback(OnPhotoSelectedCallBack callback) {
		this.callback = callback;
	}

	/**
	 * 裁剪
	 */
	private void cropImageUri(Uri uri) {

		// Asks the crop activity for a 1:1 selection scaled to 250x250 px, written to a new
		// timestamped cutCachePath file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("noFaceDetection", true);// 去除人脸识别
		cutCachePath = (this.context.getExternalCacheDir()==null?PublicConstant.CACHE_PATH:this.context.getExternalCacheDir()) + "/cache_cut"
				+ System.currentTimeMillis() + ".jpg";

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cutCachePath)));

		if (null == this.mFragment) {
			this.context.startActivityForResult(intent, TAKE_CUT);
		} else {
			this.mFragment.startActivityForResult(intent, TAKE_CUT);
		}
	}

	public void show() {

		dialog.show();
	}

	/**
	 * 获取选择图片的路径
	 */
	public String getSelectPath() {
		return selectPath;
	}

	/**
	 * 删除图片后，需要清理缓存
	 */
	public void clear() {
		selectPath = null;
		// Index 2 exists only when the delete entry was added, so size >= 3 guards the removal.
		if (listItems.size() >= 3) {
			listItems.remove(2);
		}
		// Refreshes the dialog list so it reflects the removed entry.
		mArrayAdapter.notifyDataSetChanged();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case TAKE_PHOTO:// 相册返回
	
				// Other result codes are ignored.
				if (resultCode == Activity.RESULT_OK) {
	
					// With cropping on, the gallery Uri goes to the crop activity, and the
					// callback waits for the TAKE_CUT result.
					Uri selectedImage = data.getData();
					if (isCut) {
						cropImageUri(selectedImage);
					} else {
						String[] filePathColumn = {
							MediaStore.Images.Media.DATA
						};
						Cursor cursor = null;
						try {
	
							// Resolves the content Uri to a file path through the MediaStore DATA
							// column. Any exception is swallowed, and then no callback happens.
							cursor = this.context.getContentResolver().query(
									selectedImage,
									filePathColumn,
									null,
									null,
									null);
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							String picturePath = cursor.getString(columnIndex);// 获取了路径
							callback.onResult(picturePath);
							// The size < 3 check keeps the delete entry from being added twice
							// across repeated results.
							if (isShowDelete && listItems.size() < 3) {
								listItems.add(2, deleteStr);
							}
							mArrayAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						} finally {
	
							if (null != cursor) {
								cursor.close();
							}
	
						}
	
					}
				}
	
				break;
			case TAKE_CAMERA:// 相机返回
				if (resultCode == Activity.RESULT_OK) {
	
					if (isCut) {
						// The shot file is cropped into a second file, and only that cropped path
						// reaches the callback.
						cropImageUri(Uri.fromFile(new File(cachePath)));
					} else {
						callback.onResult(cachePath);
						if (isShowDelete && listItems.size() < 3) {
							listItems.add(2, deleteStr);
						}
						mArrayAdapter.notifyDataSetChanged();
					}
	
				}
	
				break;
			case TAKE_CUT:// 裁剪返回
				if (resultCode == Activity.RESULT_OK) {
					// cutCachePath is the file that cropImageUri asked the crop activity to write.
					callback.onResult(cutCachePath);
					if (isShowDelete && listItems.size() < 3) {
						listItems.add(2, deleteStr);
					}
					mArrayAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	public interface OnPhotoSelectedCallBack {
		/**
		 * 如果isCut为 TRUE ，则得到裁剪后的图
		 */
		public void onResult(String path);

		public void onDelete();
	}

}
