/*
 * Adapts a caller-supplied list of Teacher objects into fixed-height list rows showing auth name,
 * nick name, head image and a checked state. The list is held by reference, so addItems and
 * removeAll change the caller's list as well. Neither call notifies observers, so the caller must
 * call notifyDataSetChanged afterwards for the list to refresh.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.Teacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TeacherAdaper extends BaseAdapter{
	private LayoutInflater inflater = null;
	private AbsListView.LayoutParams layoutParams;
	private List<Teacher> teacherList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions optionsUser;

	public TeacherAdaper(Context mContext, AQuery aq, List<Teacher> teachers) {
		inflater = LayoutInflater.from(mContext);
		teacherList = teachers;
		// 60 dp converted to pixels by AQUtility; for example on a screen with density 2.0 every
		// row is 120 px tall.
		int height = AQUtility.dip2pixel(mContext, 60.0F);
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        // Head images show per_head_free while loading, for an empty URI and on failure, are
        // cached in memory and on disk, follow EXIF orientation, and fade in over 100 ms.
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
		return teacherList.size();
	}

	@Override
	public Teacher getItem(int position) {
		// Follows List.get, so a position outside the list throws IndexOutOfBoundsException.
		return teacherList.get(position);
	}
	public void addItems(List<Teacher> teachers) {
		teacherList.addAll(teachers);
	}
	public void removeAll() {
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
			convertView = inflater.inflate(R.layout.teacher_item, null);
			// Set only on a freshly inflated row, because inflating without a parent drops the
			// root's layout params; recycled rows keep the height already applied.
			convertView.setLayoutParams(layoutParams);
			holder.teacherNameTv = (TextView) convertView
					.findViewById(R.id.teacher_name_tv);
			holder.nickNameTv = (TextView) convertView
					.findViewById(R.id.nick_name_tv);
			holder.imageIv = (ImageView) convertView
					.findViewById(R.id.teacher_icon);
			holder.checkTv = (CheckedTextView) convertView
					.findViewById(R.id.check_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Teacher teacher = teacherList.get(position);
		// The checked state is applied on every bind, so a recycled row never keeps the previous
		// teacher's check mark.
		holder.checkTv.setChecked(teacher.getChecked());
		holder.teacherNameTv.setText(teacher.getAuthName());
		holder.nickNameTv.setText(teacher.getNickName());
		imageLoader.displayImage(teacher.getHead(), holder.imageIv,
				optionsUser);
		return convertView;
	}
	class Holder{
		TextView teacherNameTv;
		TextView nickNameTv;
		CheckedTextView checkTv;
		ImageView imageIv;
	}

}
