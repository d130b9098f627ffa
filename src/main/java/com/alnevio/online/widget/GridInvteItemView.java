/*
 * Builds an invite tile like the friend tile. The head image is cropped to fill, a lighter strip
 * along its bottom holds a sex icon and a name, and the xzview image from "select_big.png" is
 * hidden in the top-right corner. All views are created in the constructor and reached through
 * getters; getxzImage is the only way to show the xzview image.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;

/**
 * 好友有关项
 */
public class GridInvteItemView extends RelativeLayout {
	
	private static final int HEAD_ID=1;
	private static final int NAME_ID=2;
	private static final int SEX_ID=4;
	private static final int SEXNAMELAYOUT_ID=4;
	
	private ImageView headImage;
	private TextView nameText;
	private ImageView xzview;
	private ImageView sexImage;
	private RelativeLayout sexnameLayout;

	
	public GridInvteItemView(Context context) {
		super(context);
		ImageCacheUtil imageCacheUtil = ImageCacheUtil.getInstance();
		
		RelativeLayout layoutHead = new RelativeLayout(context);
		// MATCH_PARENT here, so the tile fills the cell its parent gives it.
		RelativeLayout.LayoutParams layoutHeadParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headImage=new ImageView(context);
		headImage.setId(HEAD_ID);
		headImage.setAdjustViewBounds(true);
		// CENTER_CROP fills the view while keeping the picture's aspect ratio, cutting off what
		// overflows.
		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams rlp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutHead.addView(headImage,rlp);
		
		sexnameLayout=new RelativeLayout(context);
		sexnameLayout.setId(SEXNAMELAYOUT_ID);
		// Alpha 50 of 255 is about 20% opacity, lighter than the friend tile's strip.
		sexnameLayout.setBackgroundColor(Color.argb(50, 0, 0, 0));
		RelativeLayout.LayoutParams sexnameLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, headImage.getId());
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, headImage.getId());
		// Aligned to the head image's bottom, left and right edges, so the strip overlays the
		// bottom of the picture.
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, headImage.getId());
		
		
		sexImage=new ImageView(context);
		sexImage.setId(SEX_ID);
		sexImage.setAdjustViewBounds(true);
		sexImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		nameText=new TextView(context);
		nameText.setId(NAME_ID);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		nameText.setTextColor(Color.WHITE);
		nameText.setSingleLine(true);
		// A long name is cut at the end, on one line, at 10 sp.
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setGravity(Gravity.CENTER_HORIZONTAL);
		nameText.setBackgroundDrawable(null);
		
		
		RelativeLayout.LayoutParams nameParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.RIGHT_OF, sexImage.getId());
		// The name starts 5 dp right of the sex icon. The icon itself is 5 dp from the strip's
		// left edge and vertically centered.
		nameParams.leftMargin=DisplayUtil.dip2px(context, 5);
		
		
		RelativeLayout.LayoutParams sexParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sexParams.leftMargin=DisplayUtil.dip2px(context, 5);
		sexParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sexParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		sexnameLayout.addView(nameText, nameParams);
		sexnameLayout.addView(sexImage, sexParams);
		layoutHead.addView(sexnameLayout,sexnameLayoutParams);
		
		xzview=new ImageView(context);
		
		// The image is set as the background, so under WRAP_CONTENT the view takes the drawable's
		// own size. It stays GONE until a caller shows it.
		xzview.setBackgroundDrawable(imageCacheUtil.loadResDrawable(context, "select_big.png"));
		xzview.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams selectparam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		selectparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Placed 5 dp in from the top-right corner of the wrapper.
		selectparam.rightMargin=DisplayUtil.dip2px(context,5);
		selectparam.topMargin=DisplayUtil.dip2px(context, 5);
		selectparam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		layoutHead.addView(xzview,selectparam);
		
		addView(layoutHead,layoutHeadParams);
		
		
	}
	
	/**
	 * 获取头像的控件
	 * @return
	 */
	public ImageView getHeadImage(){
		return headImage;
	}
	
	
	
	public TextView getNameText(){
		return nameText;
	}
	
	
	public ImageView getSexImage(){
		return sexImage;
	}
	
	
	public ImageView getxzImage(){
		
		return xzview;
		
	}

}
