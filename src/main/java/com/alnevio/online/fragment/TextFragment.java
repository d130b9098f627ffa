/*
 * Shows one text entry, with clickable web links, under an optional image loaded from a URL,
 * inside a scrolling view. Callers pass the title, text and image URL in the arguments under
 * TITLE_KEY, CONTENT_KEY and IMAGE_KEY; onCreateView builds the views first, and onActivityCreated
 * then reads the arguments and fills them.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.online.utils.ImageCacheUtil;

public class TextFragment extends BaseFragment{
	
	public static final String TITLE_KEY = "title";
	public static final String CONTENT_KEY = "content";
	public static final String IMAGE_KEY = "image";
	private String title, content,imageUrl;
	
	private TextView textView;
	private ImageView imageView;
	private ImageCacheUtil imageCacheUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle data = getArguments();
		imageCacheUtil = ImageCacheUtil.getInstance();
		if (data == null) {
			// The screen cannot work without its arguments, so it fails at once instead of showing
			// empty content.
			throw new IllegalStateException("getArguments() is null!!!");
		}
		content = data.getString(CONTENT_KEY);
		title = data.getString(TITLE_KEY);
		imageUrl = data.getString(IMAGE_KEY);
		textView.setText(content);
		
		// While loading, the view gets a placeholder bitmap but keeps its GONE state; it becomes
		// visible only when a non-null bitmap arrives.
		imageCacheUtil.loadBitmapFormUrl(imageUrl, new ImageCacheUtil.ImageCallback() {
			public void imageLoading() {
				imageView.setImageBitmap(imageCacheUtil.loadResBitmap(mActivity, "head_loading.png"));
			}
			
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		
		
		setTitle(title);
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		ScrollView scrollView = new ScrollView(mActivity);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewGroup.addView(scrollView, scrollViewParams);
		
		RelativeLayout layoutRoot = new RelativeLayout(mActivity);
		LayoutParams layoutRootParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView.addView(layoutRoot,layoutRootParams);
		
		imageView = new ImageView(mActivity); 
		imageView.setVisibility(View.GONE);
		// The id lets the text be placed BELOW the image.
		imageView.setId(1);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutRoot.addView(imageView, imageParams);
		
		textView = new TextView(mActivity);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setLinksClickable(true);
		// Web URLs in the text become tappable links.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
    	RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, imageView.getId());
		layoutRoot.addView(textView, textParams);
		return viewGroup;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
}
