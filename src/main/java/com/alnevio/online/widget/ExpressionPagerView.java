/*
 * Builds a paged emoticon picker bound to an EditText. The faces given to addTab are split into
 * pages of rowNum rows, each page a GridView whose last cell is a delete key, shown in a ViewPager
 * with a dot row pinned to its bottom. Face size comes from the pager height and row count, and
 * the column count from screen width and that face size. The latest face array is kept in tabs so
 * refresh, which onLayout calls again when the width changes, can rebuild everything.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ExpressionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.adapter.ExpressionGridAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ExpressionPagerView extends RelativeLayout {
    private ExpressionPointView tabPointContainer;
    private ViewPager viewPager;
    private int tabPointHeightDP = 20;

    private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private EditText editText;
    private Context mContext;
    private int marginDP = 10;

    private int viewPagerHeight;
    private int rowNum = 2;

    private ExpressionPagerView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * @param context
     * @param editText        编辑文本框
     * @param viewPagerHeight 整个pager的高度
     * @param rowNum          行数
     */
    public ExpressionPagerView(Context context, EditText editText, int viewPagerHeight,int rowNum) {
        // viewPagerHeight is used as the pager's layout height in pixels and as the space
        // calcuFaceSize divides among rowNum rows; nothing is built until addTab is called.
        super(context);
        this.mContext = context;
        this.editText = editText;
        this.viewPagerHeight = viewPagerHeight;
        this.rowNum = rowNum;
    }

    public int getViewPagetHeight() {
        return viewPagerHeight;
    }

    /**
     * For i faces across, the leftover width is spread over i + 3 gaps, and the loop stops at the
     * first i whose gap falls below the limit, keeping i if the gap is still positive and i - 1 if
     * not. With a 1080 screen, w = 120 and a limit of 45: i = 5 gives 480 / 8 = 60, and i = 6
     * gives 360 / 9 = 40, so the result is 6. The context must be an Activity for the cast, and 0
     * is returned if no i below 100 qualifies.
     */
    private int calcuColumnNum(int w) {// 计算出一排有多少个
        int width = SystemUtil.getScreenWidth((Activity) mContext);
        int MaxMargin = DisplayUtil.dip2px(mContext, 15);// 表情左右边距最大不能超过15dp
        int num = 0;
        for (int i = 1; i < 100; i++) {
            float mw = (float) (width - i * w) / (float) (i + 3);// 计算左右margin的值
            if (mw < MaxMargin) {
                if(mw>0){
                    num = i;// 如果目前的margin满足最大值，保存，否则退出；
                }else{// margin已不为正数，少放一个
                    num = i-1;
                }
                break;
            }
        }
        return num;
    }

    /**
     * addTab must have run first or tabs.get(0) throws. All children are removed because addTab
     * adds a new pager and dot row. The layout request is posted to the message queue rather than
     * made during the current layout pass.
     */
    public void refresh() {
        this.removeAllViews();
        addTab(tabs.get(0).faces, tabs.get(0).delButtonDrawable);

        ExpressionPagerView.this.post(new Runnable() {
            public void run() {
                ExpressionPagerView.this.requestLayout();
            }
        });
    }

    public void addTab(String[] faces, String delButtonDrawable) {
        addTab(null, faces, delButtonDrawable);
    }

    /**
     * 添加一个tab
     *
     * @param tabIcon 未选中tab的图标，可以为null
     * @param faces   表情数组
     */
    private void addTab(Drawable tabIcon, String[] faces, String delButtonDrawable) {
        TabInfo ti = new TabInfo(tabIcon, faces, delButtonDrawable);
        // tabs only ever holds the latest face set, which is the one refresh reads back.
        tabs.clear();
        tabs.add(ti);
        int columnNum = 0;
        int faceSize = calcuFaceSize();// 表情大小
        columnNum = calcuColumnNum(faceSize);// 计算出一排有多少个

        //平铺tab
        ArrayList<String[]> list = new ArrayList<String[]>();
        // Each page has rowNum*columnNum cells and keeps the last for the delete key, so it fits
        // rowNum*columnNum - 1 faces. That product must be at least 2. Page count is
        // lastPageIndex + 1: with 2 rows of 7 (13 faces a page), 30 faces give lastPageIndex = 2
        // and three pages, 26 faces give lastPageIndex = 1 and two pages, and an empty array
        // gives lastPageIndex = -1 and no pages.
        int lastPageIndex = (faces.length / (rowNum * columnNum - 1));// 每页最后一格留给删除键
        if (faces.length % (rowNum * columnNum - 1) == 0) {
            lastPageIndex--;
        }

        // index advances only over face cells, so each page continues where the last one stopped.
        // Once the faces run out, the remaining cells get empty strings. With 13 faces a page and
        // 30 faces, the third page holds faces 26 to 29, then nine empty cells, then the delete
        // key.
        for (int j = 0, index = 0; j < lastPageIndex + 1; j++) {
            String[] temp = new String[rowNum * columnNum];
            for (int i = 0; i < temp.length; i++) {
                if (i == (temp.length - 1)) {
                    temp[i] = delButtonDrawable;
                    break;
                }
                if (index >= faces.length) {
                    temp[i] = "";
                } else {
                    temp[i] = faces[index];
                }
                index++;
            }
            list.add(temp);

        }

        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            GridView gv = makeGridView(list.get(i), faceSize, columnNum);
            viewList.add(gv);
        }
        // On a press, this walks up its parents to the nearest enclosing ViewPager, caches it and
        // asks it not to intercept, so swipes page through the faces instead of moving the outer
        // pager. Lifting the finger hands interception back. The event is always reported as
        // handled after the normal ViewPager handling runs.
        viewPager = new ViewPager(mContext) {
            private ViewParent parenetView;

            public boolean dispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 找到外层的ViewPager，按下时禁止它拦截触摸事件
                        if (parenetView == null) {
                            ViewParent temp = null;
                            // Starts at getParent() and climbs one level per pass, ending at the
                            // first ViewPager ancestor or at a null parent, which leaves
                            // parenetView null.
                            while (true) {

                                if (temp != null) {
                                    temp = temp.getParent();
                                } else {
                                    temp = getParent();
                                }

                                if (temp == null) {
                                    break;
                                }
                                if (temp instanceof ViewPager) {
                                    parenetView = temp;
                                    break;
                                }

                            }
                        }
                        if (parenetView != null) {
                            parenetView.requestDisallowInterceptTouchEvent(true);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (parenetView != null) {
                            parenetView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (getCurrentItem() == 0) {

                        } else if (getCurrentItem() == getAdapter().getCount() - 1) {

                        }
                        break;
                }
                super.dispatchTouchEvent(ev);
                return true;
            }

            ;
        };
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        // A fixed id lets the dot row use ALIGN_BOTTOM against the pager.
        viewPager.setId(123);
        RelativeLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight);
        // One dot per page, matching the lastPageIndex + 1 pages built above.
        tabPointContainer = new ExpressionPointView(mContext, lastPageIndex + 1);
        // The dot row is tabPointHeightDP tall, centered and pinned to the pager's bottom edge,
        // which is why calcuFaceSize and each grid reserve that height.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, tabPointHeightDP));
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.addView(viewPager, params);
        this.addView(tabPointContainer, lp);

        ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Dot positions match page positions because both come from the same page count.
                tabPointContainer.setSelection(arg0);
            }
        });
    }

    /**
     * 计算表情尺寸
     *
     * @return
     */
    private int calcuFaceSize() {
        // Subtracts rowNum + 1 margins and the dot row's height from the pager height, then
        // divides the rest among the rows. With height 600, margin 30, dot row 60 and 2 rows: (600
        // - (90 + 60)) / 2 = 225. A pager too short for its margins yields zero or a negative
        // size.
        int margin = DisplayUtil.dip2px(mContext, marginDP);
        // 表情大小，根据最大边距和比例计算
        return (viewPagerHeight - (margin * (rowNum + 1) + DisplayUtil
                .dip2px(mContext, tabPointHeightDP)))
                / rowNum;
    }

    /**
     * 生成GridView
     *
     * @param faces
     * @param faceSize
     * @param columnNum
     * @return
     */
    private GridView makeGridView(final String[] faces, int faceSize,
            int columnNum) {
        final GridView gv = new GridView(mContext) {
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measuring with AT_MOST and a huge size makes the grid lay out every row at full
                // height; the shift keeps the size within the bits a MeasureSpec can hold.
                int expandSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
        int margin = DisplayUtil.dip2px(mContext, marginDP);
        // Bottom padding equal to the dot row's height keeps the dots, drawn over the pager's
        // bottom, off the last row.
        gv.setPadding(0, margin, 0,
                DisplayUtil.dip2px(mContext, tabPointHeightDP));
        gv.setNumColumns(columnNum);
        gv.setColumnWidth(LayoutParams.MATCH_PARENT);
        gv.setVerticalSpacing(margin);
        gv.setHorizontalSpacing(margin);
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        try {
            // If the method cannot be found or invoked, the exception is printed and the grid
            // keeps its default over-scroll behaviour.
            Method method = gv.getClass().getMethod("setOverScrollMode", int.class);
            method.setAccessible(true);
            method.invoke(gv, View.OVER_SCROLL_NEVER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        final ExpressionGridAdapter adapter = new ExpressionGridAdapter(mContext,
                faces, faceSize, columnNum);
        gv.setAdapter(adapter);
        gv.setSelector(ImageCacheUtil.getInstance().getStateListDrawable(mContext, "", "expression_face_click..9.png"));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // faces is this page's array, so its last position is the delete key. A delete key
                // press is sent only when the field has text.
                if (position == faces.length - 1) {
                    String text = editText.getEditableText().toString();
                    if (text.length() > 0) {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL));
                    }
                } else {
                    String text = editText.getText().toString();
                    // A face is appended only if the current length plus the face code's length
                    // stays at or under 140. All three branches append the same expression string.
                    if (text.length() + faces[position].length() <= 140) {
                        String content = editText.getEditableText().toString();
                        if (content.length() == 0) {
                            editText.append(ExpressionUtil.getExpressionString(
                                    mContext, "" + faces[position]));
                        } else if (content.length() > 0 && content.charAt(content.length() - 1) == ' ') {
                            editText.append(ExpressionUtil.getExpressionString(
                                    mContext, "" + faces[position]));
                        } else {
                            editText.append(ExpressionUtil.getExpressionString(
                                    mContext, "" + faces[position]));
                        }
                    }

                }
            }
        });
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Consumes touches on cells whose adapter item is null, so those cells get no
                // press highlight or click. Returning false elsewhere lets the grid handle the
                // touch.
                int position = gv.pointToPosition((int) arg1.getX(),
                        (int) arg1.getY());
                if (position != AdapterView.INVALID_POSITION && adapter.getItem(position) == null) {
                    return true;
                }
                return false;
            }
        });
        return gv;
    }

    // 内部类，封装tab的信息
    class TabInfo {
        Drawable tabIcon;// 未选中tab的图标，可选
        String[] faces;// 表情
        String delButtonDrawable;

        public TabInfo(Drawable tabIcon, String[] faces, String delButtonDrawable) {
            this.tabIcon = tabIcon;
            this.faces = faces;
            this.delButtonDrawable = delButtonDrawable;
        }

    }

    // viewPager的adapter
    class ExpressionPagerAdapter extends PagerAdapter {
        private ArrayList<View> viewList = new ArrayList<View>();

        public ExpressionPagerAdapter(ArrayList<View> viewList) {
            this.viewList = viewList;
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            return viewList.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The stored view itself is the page key, which is why isViewFromObject can compare by
            // identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2) {
            container.removeView(viewList.get(position));
        }
    }

    /**
     * Stays 0 until the first layout, so the first pass never triggers a rebuild.
     */
    private int preWidth;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A later width change rebuilds the pages, because the grids were sized for the earlier
        // dimensions.
        if (preWidth != 0 && preWidth != r - l) {
            refresh();
        }
        preWidth = r - l;
    }
}
