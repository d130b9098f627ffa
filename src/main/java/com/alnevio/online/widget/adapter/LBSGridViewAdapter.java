/*
 * Fills a grid with fixed-size, square avatar cells for a list of location-based users. Each cell
 * is a FrameLayout whose background is a cover frame. Inside it, the avatar ImageView sits under
 * an overlay ImageView. The avatar view is stored as the cell's tag, so recycled cells reach it
 * without searching.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

import java.util.ArrayList;

public class LBSGridViewAdapter extends BaseAdapter {

	private ArrayList<LBSUserInfo> dataList;
	private Context mContext;
	private ImageCacheUtil imageCacheUtil;

	public LBSGridViewAdapter(ArrayList<LBSUserInfo> dataList, Context context) {
		super();
		this.dataList = dataList;
		this.mContext = context;
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public LBSUserInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		if (convertView == null) {
			FrameLayout headLayout = new FrameLayout(mContext);
			headLayout.setBackgroundDrawable(ImageCacheUtil.getInstance()
					.loadResDrawable(mContext, "head_cover.9.png"));
			// The same fixed id is given to every cell created here.
			headLayout.setId(1);
			ImageView coverImage = new ImageView(mContext);
			coverImage.setBackgroundDrawable(ImageCacheUtil.getInstance()
					.loadResDrawable(mContext, "head_top.9.png"));
			imageView = new ImageView(mContext);
			FrameLayout.LayoutParams headImageLp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// The avatar is added first and the overlay second, so the overlay is drawn on top of
			// the photo.
			headLayout.addView(imageView, headImageLp);
			headLayout.addView(coverImage, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			convertView = headLayout;
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}

		LBSUserInfo lbsUserInfo = getItem(position);

		final ImageView finalImageView = imageView;
		imageCacheUtil.loadBitmapFormUrl(lbsUserInfo.getHeadUrl(),
				new ImageCacheUtil.ImageCallback() {
					@Override
					public void imageLoading() {
						finalImageView.setImageBitmap(imageCacheUtil
								.loadResBitmap(mContext, "head_loading.png"));
					}

					@Override
					public void imageLoaded(Bitmap bitmap) {
						// A failed load puts the loading image back instead of keeping the old
						// bitmap, so a recycled cell never shows the previous user's photo.
						if (bitmap == null) {
							finalImageView.setImageBitmap(imageCacheUtil
									.loadBitmap("head_loading.png"));
						} else {
							finalImageView.setImageBitmap(bitmap);
						}
					}
				});
		// Each cell is 45 dp square, converted to pixels for the current display and applied on
		// every bind.
		int size = DisplayUtil.dip2px(mContext, 45);
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));

		return convertView;
	}

}
