/*
 * Shows a grid of face images, one square cell of faceSize per entry, with every drawable loaded
 * once in the constructor. Each name except the last is resolved under FaceConstant.FACE_RES_PATH
 * with ".png" appended. Blank names become empty cells, and the last entry is loaded as a full
 * path unchanged.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.constant.FaceConstant;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;

import java.util.ArrayList;

public class ExpressionGridAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<Drawable> list = new ArrayList<Drawable>();

    /**
     * Side length used for both the width and the height of each cell.
     */
    private int faceSize;

    public ExpressionGridAdapter(Context context, String[] faces, int faceSize, int columnNum) {
        this.mContext = context;
        this.faceSize = faceSize;

        // For faces {"a", "", "b.png"}, the cells are FACE_RES_PATH+"a.png", an empty cell, then
        // "b.png" as given. The last entry is never checked for blankness.
        for (int i = 0; i < faces.length; i ++){
            if (i == faces.length - 1){
                list.add(ImageCacheUtil.getInstance().loadResDrawable(context, faces[i]));
                continue;
            }
            if(StringUtil.isBlank(faces[i])){
                list.add(null);
            }else{
                list.add(ImageCacheUtil.getInstance().loadResDrawable(context, FaceConstant.FACE_RES_PATH+faces[i]+".png"));
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Layout params are set only on new views; recycled views keep the ones they already
            // have.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(faceSize, faceSize);
            imageView.setLayoutParams(lp);
        } else {
            imageView = (ImageView) convertView;
        }
        Drawable d = list.get(position);
        // Setting a null background clears any drawable left on a recycled view, so blank cells
        // stay empty. The image is set as a background, so it stretches to fill the cell.
        if(d == null){
            imageView.setBackgroundDrawable(null);
        }else{
            imageView.setBackgroundDrawable(d);
        }
        return imageView;
    }

}
