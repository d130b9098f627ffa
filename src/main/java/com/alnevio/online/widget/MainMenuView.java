/*
 * Builds a corner pop-up menu as one FrameLayout: a hidden background image, four hidden item
 * buttons and a visible main button. setOrientation picks the side, loads the background and item
 * drawables, and places each item by margins derived from the drawables' sizes. Call it before the
 * menu is opened, because onClick passes the stored orientation to MenuAnimations. Each click on
 * the main button flips isOpen and starts the open or close animation on imageViews, the
 * background and the main button.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.widget.anima.MenuAnimations;

/**
 * @Description： 显示在左下角或右下角的小菜单
 *
 */
public class MainMenuView extends FrameLayout implements View.OnClickListener {

    public static final int SHOW_LEFT = 0;
    public static final int SHOW_RIGTH = 1;
    private Context mContext;
    /**
     * Starts at -1, which matches neither side constant, so the first setOrientation call with
     * SHOW_LEFT or SHOW_RIGTH always passes its change check and lays the menu out.
     */
    private int orientation = -1;// 左右两侧显示
    private boolean isOpen = false;
    private long durationMillis = 500;// 毫秒
    /**
     * Holds the four item buttons in the fixed order game, friend, dynamic, more; this is the
     * order the animations receive.
     */
    private ImageView[] imageViews = new ImageView[4];
    private ImageCacheUtil imageCacheUtil;

    private ImageView imgBg;// 底部菜单
    private ImageView imgGame;// 游戏
    private ImageView imgFriend;// 好友
    private ImageView imgDynamic;// 动态
    private ImageView imgMore;// 更多
    private ImageView imgMenu;// 主按钮

    public MainMenuView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Adds the children in drawing order: background first, then the four items, and the main
     * button last so it is drawn above them. Only the main button gets a click listener; the items
     * are made clickable and left for callers to wire through the getters. Each child gets
     * FrameLayout params here because setOrientation later casts and edits them in place.
     */
    void initView() {
        imageCacheUtil = ImageCacheUtil.getInstance();
        // 底部菜单
        imgBg = new ImageView(mContext);
        imgBg.setVisibility(View.INVISIBLE);
        LayoutParams params_bg = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgBg, params_bg);

        // 游戏
        imgGame = new ImageView(mContext);
        imgGame.setVisibility(View.INVISIBLE);
        imgGame.setClickable(true);
        LayoutParams params_game = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgGame, params_game);
        imageViews[0] = imgGame;

        imgFriend = new ImageView(mContext);
        imgFriend.setVisibility(View.INVISIBLE);
        imgFriend.setClickable(true);
        LayoutParams params_f = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgFriend, params_f);
        imageViews[1] = imgFriend;

        imgDynamic = new ImageView(mContext);
        imgDynamic.setVisibility(View.INVISIBLE);
        imgDynamic.setClickable(true);
        LayoutParams params_d = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgDynamic, params_d);
        imageViews[2] = imgDynamic;

        imgMore = new ImageView(mContext);
        imgMore.setVisibility(View.INVISIBLE);
        imgMore.setClickable(true);
        LayoutParams params_m = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgMore, params_m);
        imageViews[3] = imgMore;

        imgMenu = new ImageView(mContext);
        imgMenu.setOnClickListener(this);
        imgMenu.setClickable(true);
        imgMenu.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mContext, "tab_menu_default.png", "tab_menu_pressed.png"));
        LayoutParams params_mm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imgMenu, params_mm);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Does nothing when the side is unchanged. Only SHOW_LEFT and SHOW_RIGTH set a background, a
     * side gravity and a side margin; any other value is still stored, and margins are still reset
     * and top margins and item drawables still set.
     */
    public void setOrientation(int oritention) {
        if (orientation != oritention) {
            this.orientation = oritention;
            if (oritention == SHOW_LEFT) {
                imgBg.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "menu_left_bg.png"));
            } else if (oritention == SHOW_RIGTH) {
                imgBg.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mContext, "menu_right_bg.png"));
            }
            // base and increment are the spacing units; each item offset below is built from them
            // plus drawable minimum sizes, so the layout grows with the images. Example: if dip2px
            // gave base 38 and increment 18, the game button's top margin is 18 / 2 + 38 = 47.
            int base = DisplayUtil.dip2px(mContext, 19);

            int increment = DisplayUtil.dip2px(mContext, 9);
            FrameLayout.LayoutParams gameParams = (FrameLayout.LayoutParams) imgGame.getLayoutParams();
            // Clearing every margin first matters when switching sides, otherwise the leftMargin
            // from SHOW_LEFT would stay set after a switch to SHOW_RIGTH.
            gameParams.setMargins(0, 0, 0, 0);
            gameParams.topMargin = increment / 2 + base;
            if (oritention == SHOW_LEFT) {
                gameParams.gravity = Gravity.LEFT;
                gameParams.leftMargin = increment;
            } else if (oritention == SHOW_RIGTH) {
                gameParams.gravity = Gravity.RIGHT;
                gameParams.rightMargin = increment;
            }
            Drawable game_drawable = imageCacheUtil.getStateListDrawable(mContext, "game_default.png", "game_pressed.png");
            imgGame.setBackgroundDrawable(game_drawable);

            FrameLayout.LayoutParams fiendParams = (FrameLayout.LayoutParams) imgFriend.getLayoutParams();
            fiendParams.setMargins(0, 0, 0, 0);
            if (oritention == SHOW_LEFT) {
                fiendParams.gravity = Gravity.LEFT;
                // Each item sits further from the side edge than the one before. With base 38,
                // increment 18 and a 60-wide game drawable, the friend button is 38 + 60 + 18 =
                // 116 from the edge.
                fiendParams.leftMargin = base + game_drawable.getMinimumWidth() + increment;
            } else if (oritention == SHOW_RIGTH) {
                fiendParams.gravity = Gravity.RIGHT;
                fiendParams.rightMargin = base + game_drawable.getMinimumWidth() + increment;
            }
            fiendParams.topMargin = game_drawable.getMinimumHeight() + increment;
            Drawable friendDrawable = imageCacheUtil.getStateListDrawable(mContext, "friend_default.png", "friend_pressed.png");
            imgFriend.setBackgroundDrawable(friendDrawable);

            FrameLayout.LayoutParams dynaimcParams = (FrameLayout.LayoutParams) imgDynamic.getLayoutParams();
            dynaimcParams.setMargins(0, 0, 0, 0);
            if (oritention == SHOW_LEFT) {
                dynaimcParams.gravity = Gravity.LEFT | Gravity.TOP;
                // With a 60-wide friend drawable and increment 18 this is 120 + 72 + 9 = 201;
                // increment / 2 is integer division, so an odd increment such as 19 adds only 9.
                dynaimcParams.leftMargin = friendDrawable.getMinimumWidth() * 2 + increment * 4 + increment / 2;
            } else if (oritention == SHOW_RIGTH) {
                dynaimcParams.gravity = Gravity.RIGHT | Gravity.TOP;
                dynaimcParams.rightMargin = friendDrawable.getMinimumWidth() * 2 + increment * 4 + increment / 2;
            }
            dynaimcParams.topMargin = friendDrawable.getMinimumHeight() * 2 + base - increment / 2;
            Drawable dynamicDrawable = imageCacheUtil.getStateListDrawable(mContext, "dynamic_default.png", "dynamic_pressed.png");
            imgDynamic.setBackgroundDrawable(dynamicDrawable);

            FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) imgMore.getLayoutParams();
            moreParams.setMargins(0, 0, 0, 0);
            if (oritention == SHOW_LEFT) {
                moreParams.gravity = Gravity.LEFT;
                // Continuing the example, a 60-wide dynamic drawable gives 180 + 76 + 18 = 274;
                // the top margin below adds three drawable heights and three increments, so the
                // items step outward and downward in turn.
                moreParams.leftMargin = dynamicDrawable.getMinimumWidth() * 3 + base * 2 + increment;
            } else if (oritention == SHOW_RIGTH) {
                moreParams.gravity = Gravity.RIGHT;
                moreParams.rightMargin = dynamicDrawable.getMinimumWidth() * 3 + base * 2 + increment;
            }
            moreParams.topMargin = dynamicDrawable.getMinimumHeight() * 3 + increment * 2 + increment;
            Drawable game_m = imageCacheUtil.getStateListDrawable(mContext, "more_default.png", "more_pressed.png");
            imgMore.setBackgroundDrawable(game_m);

            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) imgMenu.getLayoutParams();
            menuParams.setMargins(0, 0, 0, 0);
            // The main button alone is anchored to the bottom corner, inset 13 dp from both the
            // side and the bottom edge.
            int marginint = DisplayUtil.dip2px(mContext, 13);
            if (oritention == SHOW_LEFT) {
                menuParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                menuParams.setMargins(marginint, 0, 0, marginint);
            } else if (oritention == SHOW_RIGTH) {
                menuParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                menuParams.setMargins(0, 0, marginint, marginint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click toggles only when the clicked view has no Animation attached; otherwise it is
        // dropped and isOpen stays unchanged.
        Animation amin = v.getAnimation();
        if (amin == null) {
            if (isOpen) {
                MenuAnimations.startCloseAnimation(imageViews, imgBg, imgMenu, orientation, durationMillis);
                isOpen = false;
            } else {
                MenuAnimations.startOpenAnimation(imageViews, imgBg, imgMenu, orientation, durationMillis);
                isOpen = true;
            }
        }
    }

    public ImageView getImgGame() {
        return imgGame;
    }

    public ImageView getImgFriend() {
        return imgFriend;
    }

    public ImageView getImgDynamic() {
        return imgDynamic;
    }

    public ImageView getImgMore() {
        return imgMore;
    }

    /**
     * Returns the field itself, so writes into this array change what later animations receive.
     */
    public ImageView[] getImageViews() {
        return imageViews;
    }

    public ImageView getImgMenu() {
        return imgMenu;
    }

    public ImageView getImgBg() {
        return imgBg;
    }

}
