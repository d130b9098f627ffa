/*
 * Shows recommended users as rows with a checkbox, name, avatar and age/sex badge. The checked
 * state for each position lives in mChecked, which starts at true for every user; click listeners
 * write to it and getView reads it back. Clicking the avatar opens PictureFragment with the avatar
 * URL.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.RecommendItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendRecommendadapter extends BaseAdapter{
	private RecommendItemView recommend ;
	private Context context;
	private ArrayList<UserInfo> persons;
	/**
	 * Maps a position to its checkbox, filled only when a new row view is created, so positions
	 * bound on recycled views never get an entry.
	 */
	public HashMap<Integer, View> map = new HashMap<Integer, View>();
	/**
	 * Holds the checked state for each position and is sized to the data list at construction, so
	 * it must stay the same length as persons.
	 */
	public ArrayList<Boolean> mChecked ;

	public FriendRecommendadapter(Context context,ArrayList<UserInfo> data){
		this.context=context;
		persons=data;
		mChecked= new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++) {
			mChecked.add(true);
		}
		
	}
	
	//为listView的每一项进行赋值。
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		
		if (convertView == null) {
			recommend = new RecommendItemView(context);
			convertView = recommend;
			map.put(position, recommend.getCheck());

			convertView.setTag(recommend);
		} else {
			recommend = (RecommendItemView) convertView.getTag();
		}
		// bound on every call so a recycled row updates its current position
		final int itempositoion = position;
		// The listener is replaced on every bind, so a click on a recycled checkbox writes to the
		// position the row shows now.
		recommend.getCheck().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				int itempos = itempositoion;
				mChecked.set(itempos, cb.isChecked());
			}
		}
		);
		recommend.getName().setText(persons.get(position).getNickName());
		
		// setChecked does not trigger the OnClickListener, so restoring the stored state here does
		// not write back into mChecked.
		recommend.getCheck().setChecked(mChecked.get(position));

		int sex =0;
		setImageBitmap(recommend.getHead(), persons.get(position).getHeadUrl(), "head_loading.png");
		recommend.getName().setText(persons.get(position).getNickName());
		sex = persons.get(position).getSex();
		// A sex of 1 selects the woman assets and 0 selects the man assets; any other value
		// removes only the badge background.
		if (sex==1) {
			recommend.getSex().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "l_woman.png"));
			recommend.getSexageLinear().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "woman_bg.9.png"));
		}else if (sex==0){
			recommend.getSex().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "l_man.png"));
			recommend.getSexageLinear().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(context, "man_bg.9.png"));
		}else{
			recommend.getSexageLinear().setBackgroundDrawable(null);
		}
		int	age = persons.get(position).getAge();
		// A negative age leaves the age text unchanged.
		if (age>=0) {
			recommend.getAge().setText(""+age);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int arg0) {
		return persons.get(arg0	);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Loads the image with a placeholder while it is pending, and also installs a click listener
	 * that opens PictureFragment with the same URL; the callbacks do not check which URL the view
	 * currently shows.
	 */
	private void setImageBitmap(final ImageView imageView,final String url,final String defaultpath){
		ImageCacheUtil.getInstance().loadBitmapFormUrl(url, new ImageCacheUtil.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void imageLoading() {
				imageView.setImageBitmap(ImageCacheUtil.getInstance().loadResBitmap(context, defaultpath));
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Bundle data = new Bundle();
				data.putString("image_path", url);
				SocialManager.startPublicActivity(context,
						PictureFragment.class, data);
			}
		});
	}

}
