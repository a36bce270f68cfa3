/*
 * Builds the image cells of a baby-circle post grid, at most nine of them. Each cell is a bare
 * center-cropped ImageView of the fixed size given to the constructor, and the thumbnail is loaded
 * through the inherited image loader. To avoid reloading, the cell keeps the path it last loaded
 * in its content description, and a cell that already holds that path is returned as it is.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.bean.BabyRingeImage;
import com.app.weixiaobao.util.StringUtils;

/**
 * 宝贝圈图片 adapter
 */
public class BabyRingeImagesAdapter extends WxbBaseAdapter<BabyRingeImage>{
	
	/**
	 * One shared cell size, built once from the constructor's width and height and applied to
	 * every cell.
	 */
	private final AbsListView.LayoutParams params;

	public BabyRingeImagesAdapter(Context mContext, AQuery aq, int width, int height) {
		super(mContext, aq);
		params =  new AbsListView.LayoutParams(width, height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRingeImage pic = list.get(position);
		BabyRingeImagesHold holder;
		if (convertView == null) {
			holder = new BabyRingeImagesHold();
			ImageView v = new ImageView(mContext);
			//三种比例缩放是同比缩放，
			//1.CENTER表示居中显示，宽或高与要与控件宽或高相同，其余超出部分做截取处理 
			//2.CENTER_CROP表示居中显示，直接截取图片任意所需控件大小而进行显示
			//3.CENTER_INSIDE表示居中显示，直接把图片显示在对应控件上
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.view = v;
			holder.flag = new View(mContext);
			// The holder is tagged on the ImageView itself because that view is the whole cell, so
			// a recycled convertView can hand it back.
			v.setTag(holder);
		} else {
			holder = (BabyRingeImagesHold) convertView.getTag();
		}
		holder.view.setLayoutParams(params);
		//本地加载
		String filepath = pic.getThumb();
		if(StringUtils.isNotNullOrEmpty(filepath)){
			//说明已经设置过了
			if(filepath.equals(holder.view.getContentDescription())){
				return holder.view;
			}else{
				holder.view.setContentDescription(pic.getThumb());
			}
			// Only a non-empty thumbnail path is loaded; otherwise the cell keeps whatever image
			// it already had.
			imageLoader.displayImage(filepath, holder.view, options);
		}
		return holder.view ;
		
		
	}
	@Override
	public int getCount() {
		// The grid shows at most nine images, so 12 items give a count of 9, 5 give 5, and a null
		// list gives 0.
		int nums=0;
		
		
		if(list==null){
			nums= 0;
		}else if(list.size()<=9){
			nums=list.size();
		}else{
			nums=9;
		}
		return nums;
	}
	
	class BabyRingeImagesHold{
		ImageView view;
		View flag;
	}
	
}
