/*
 * Opens a full-screen image browser from an item tap. It collects the image string of every bean
 * in the list and passes them, with the tapped position, to ImageBrowseActivity.
 */
package com.app.weixiaobao.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.app.weixiaobao.bean.BabyRingeImage;
import com.app.weixiaobao.ui.ImageBrowseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ImageViewOnItemClick.java
 * @Package com.app.weixiaobao.click
 */
public class ImageViewOnItemClick implements OnItemClickListener {

    private List<BabyRingeImage> list;
    private Context mContext;

    public ImageViewOnItemClick(List<BabyRingeImage> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> images = new ArrayList<String>();
        for (BabyRingeImage bean : list) {
            images.add(bean.getImage());
        }
        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
        intent.putStringArrayListExtra("request", images);
        // The tapped position is sent as the starting page, so it indexes the images list built
        // above. For example, position 2 points at the third collected image.
        intent.putExtra("page", position);
        mContext.startActivity(intent);
    }

}
