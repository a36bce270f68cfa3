/*
 * Lists nearby schools, each row showing a cover image and a school name. The device location is
 * read once in the constructor, and a stored value of 0 is replaced by a fixed coordinate. setList
 * replaces the data and refreshes the list, while addItems appends without any refresh, so callers
 * must notify afterwards.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.BabyChosen;
import com.app.weixiaobao.store.AppSetting;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 近邻学校列表
 * 
 */
public class NearByAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<BabyChosen> list;
	private Context mContext;
	private double latitude;
	private double longtitude;
	//图片加载工具类
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * A null list clears the data but skips the notify, so the view keeps its old rows until
	 * another refresh.
	 */
	public void setList(List<BabyChosen> list){
		this.list = list;
		if(list != null){
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends without notifying the adapter; the argument must not be null or addAll throws.
	 */
	public void addItems(List<BabyChosen> list){
		if(this.list == null){
			this.list =  new ArrayList<BabyChosen>();
		}
		
		this.list.addAll(list);
	}
	
	public NearByAdapter(Context mContext, AQuery aQuery){
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// One placeholder drawable covers loading, empty URI and failure; images are cached in
		// memory and on disk and fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.def_free)
		.showImageForEmptyUri(R.drawable.def_free)
		.showImageOnFail(R.drawable.def_free)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
		
		latitude = AppSetting.getLocationLatitude(mContext);
		longtitude = AppSetting.getLocationLongitude(mContext);
		// A zero reading is treated as no stored location and replaced by a fixed fallback
		// coordinate.
		if(latitude == 0){
			latitude = 29.570351;
		}
		if(longtitude == 0){
			longtitude = 106.474815;
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BabyChosen getItem(int position) {
		// Throws for positions outside the list; callers stay within getCount.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		System.out.print("");
		BabyChosenHolder holder = null;
		if(view == null){
			holder = new BabyChosenHolder();
			view = inflater.inflate(R.layout.nearby_item2, null);
			holder.img = (ImageView) view.findViewById(R.id.nearby_img);
			holder.school = (TextView) view.findViewById(R.id.nearby_school);
			holder.distance = (TextView) view.findViewById(R.id.nearby_distance);
			view.setTag(holder);
		}else{
			holder = (BabyChosenHolder) view.getTag();
		}
		
		// Non-null here only while the list is set, which getCount guarantees by returning 0
		// otherwise.
		BabyChosen bean = getItem(position);
		imageLoader.displayImage(bean.getVCover(), holder.img, options);
		
		holder.school.setText(bean.getSchool());
		if(!TextUtils.isEmpty(bean.getLatitude()) && Double.valueOf(bean.getLatitude()) != 0){
			double mLatitude = Double.valueOf(bean.getLatitude());
		}
		if(!TextUtils.isEmpty(bean.getLongtitude()) && Double.valueOf(bean.getLongtitude()) != 0){
			double mLongtitude = Double.valueOf(bean.getLongtitude());
		}
		return view;
	}

	/**
	 * Cached row views kept in the row's tag to avoid repeated lookups.
	 */
	class BabyChosenHolder{
		ImageView img;
		TextView school;
		// 距离
		TextView distance;
	}

}
