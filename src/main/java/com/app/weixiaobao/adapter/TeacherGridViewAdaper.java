/*
 * Adapts a list of Teacher objects into grid cells showing the auth name and head image. The list
 * may be null: the count then reads 0 and getItem returns null. setItems refills the list in
 * place, creating one if none exists, and notifies observers, while removeAll clears it without
 * notifying.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.Teacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeacherGridViewAdaper extends BaseAdapter{
	private LayoutInflater inflater = null;
	private List<Teacher> teacherList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions optionsUser;
	public TeacherGridViewAdaper(Context mCOntext,  List<Teacher> teacherList) {
		inflater = LayoutInflater.from(mCOntext);
		this.teacherList = teacherList;
		// Same placeholder, caching, EXIF and 100 ms fade-in settings as the options in
		// TeacherAdaper.
		optionsUser= new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.per_head_free) // resource or drawable
        .showImageForEmptyUri(R.drawable.per_head_free) // resource or drawable
        .showImageOnFail(R.drawable.per_head_free) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(100))
        .build();
	}
	
	@Override
	public int getCount() {
		return teacherList == null? 0:teacherList.size();
	}

	@Override
	public Teacher getItem(int position) {
		return teacherList == null? null:teacherList.get(position);
	}
	
	/**
	 * Clears and refills the held list instead of swapping references, so a list passed to the
	 * constructor is changed for its caller too. If teachers is that same list object, the clear
	 * empties it first and the grid ends up empty; passing null fails in addAll after the old
	 * contents are already gone.
	 */
	public void setItems(List<Teacher> teachers) {
		if(null == teacherList){
			teacherList = new ArrayList<Teacher>();
		}else{
			teacherList.clear();
		}
		teacherList.addAll(teachers);
		this.notifyDataSetChanged();
	}
	
	public void removeAll(){
		if (null != teacherList)
			teacherList.clear();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.teacher_gridview_item, null);
			holder.teacherNameTv = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.imageIv = (ImageView) convertView
					.findViewById(R.id.teacher_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Unlike getCount, this reads the list without a null check; it runs only for positions
		// below getCount, which is 0 while the list is null.
		Teacher teacher = teacherList.get(position);
		holder.teacherNameTv.setText(teacher.getAuthName());
		imageLoader.displayImage(teacher.getHead(), holder.imageIv,
				optionsUser);
		return convertView;
	}
	class Holder{
		TextView teacherNameTv;
		ImageView imageIv;
	}

}
