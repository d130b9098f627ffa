/*
 * Builds a friend tile in code. A head image fills a wrapper layout, a translucent strip along its
 * bottom edge holds a sex icon and a name, and a small game icon sits at its top-right corner,
 * hidden at first. Everything is created once in the constructor. The getters expose the views so
 * the caller supplies images and text and decides when the game icon appears.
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

public class GridFriendItemView extends RelativeLayout {
	
	/**
	 * Fixed ids let the RelativeLayout rules below refer to other views. Rules resolve only among
	 * children of the same parent.
	 */
	private static final int HEAD_ID=1;
	private static final int NAME_ID=2;
	private static final int GAME_ID=3;
	private static final int SEX_ID=4;
	private static final int SEXNAMELAYOUT_ID=4;
	
	private ImageView headImage;
	private TextView nameText;
	private ImageView gameImage;
	private ImageView sexImage;
	private RelativeLayout sexnameLayout;
	private Context context;
	
	public GridFriendItemView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	
	private void initView(){
		
		
		RelativeLayout layoutHead = new RelativeLayout(context);
		// The wrapper wraps its content, so the tile's size follows the head image and the size
		// the parent gives it.
		RelativeLayout.LayoutParams layoutHeadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headImage=new ImageView(context);
		headImage.setId(HEAD_ID);
		headImage.setAdjustViewBounds(true);
		// FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
		headImage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams rlp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutHead.addView(headImage,rlp);
		
		sexnameLayout=new RelativeLayout(context);
		sexnameLayout.setId(SEXNAMELAYOUT_ID);
		// Alpha 90 of 255 is black at about 35% opacity, so the head image shows through behind
		// the name.
		sexnameLayout.setBackgroundColor(Color.argb(90, 0, 0, 0));
		RelativeLayout.LayoutParams sexnameLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning bottom, left and right to the head image lays the strip over the lower edge of
		// the picture.
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, headImage.getId());
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, headImage.getId());
		sexnameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, headImage.getId());
		
		
		sexImage=new ImageView(context);
		sexImage.setId(SEX_ID);
		sexImage.setAdjustViewBounds(true);
		sexImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		nameText=new TextView(context);
		nameText.setId(NAME_ID);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		nameText.setTextColor(Color.WHITE);
		nameText.setSingleLine(true);
		// A middle ellipsis keeps both the start and the end of a long name.
		nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		nameText.setGravity(Gravity.CENTER_HORIZONTAL);
		nameText.setBackgroundDrawable(null);
		
		
		RelativeLayout.LayoutParams nameParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The name sits right of the sex icon with a 5 dp right margin. The icon is pinned left
		// and vertically centered, 5 dp in.
		nameParams.addRule(RelativeLayout.RIGHT_OF, sexImage.getId());
		nameParams.rightMargin=DisplayUtil.dip2px(context, 5);
		
		
		RelativeLayout.LayoutParams sexParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sexParams.leftMargin=DisplayUtil.dip2px(context, 5);
		sexParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sexParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// The name is added before the icon it refers to; RelativeLayout resolves rules by id, not
		// by the order children are added.
		sexnameLayout.addView(nameText, nameParams);
		sexnameLayout.addView(sexImage, sexParams);
		layoutHead.addView(sexnameLayout,sexnameLayoutParams);
		
		gameImage=new ImageView(context);
		gameImage.setId(GAME_ID);
		// Hidden by default. It is a 20 dp square inset 2 dp from the head image's top and right
		// edges.
		gameImage.setVisibility(View.GONE);
		int gameSize=DisplayUtil.dip2px(context, 20);
		int gamemargin=DisplayUtil.dip2px(context, 2);
		
		RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(gameSize, gameSize);
		gameParams.addRule(RelativeLayout.ALIGN_TOP, headImage.getId());
		gameParams.addRule(RelativeLayout.ALIGN_RIGHT, headImage.getId());
		gameParams.setMargins(0, gamemargin, gamemargin, 0);
		
		layoutHead.addView(gameImage,gameParams);
		
		
		addView(layoutHead,layoutHeadParams);
	}
	
	/**
	 * 获取头像的控件
	 * @return
	 */
	public ImageView getHeadImage(){
		return headImage;
	}
	
	
	/**
	 * 获取名字控件
	 * @return
	 */
	public TextView getNameText(){
		return nameText;
	}
	
	
	/**
	 * 获取游戏在线图标
	 * @return
	 */
	public ImageView getGameImage(){
		return gameImage;
	}
	
	/**
	 * 性别
	 * @return
	 */
	public ImageView getSexImage(){
		return sexImage;
	}
	
	
	
	public RelativeLayout getSexnameLayout(){
		return sexnameLayout;
	}
	

}
