/*
 * Base list adapter that holds a list of T, reports its size and positions to the list view, and
 * offers set, append, insert and clear operations on that list. Subclasses supply getView and use
 * the shared inflater, AQuery instance and the two image-loader option sets built in the
 * constructor. setList and clear refresh the view themselves, but the addItems overloads only
 * change the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.app.weixiaobao.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 基adapter
 * 
 * @param <T> 列表项类型
 * 
 */
public abstract class WxbBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;// 上下文

	protected DisplayImageOptions options;
	protected DisplayImageOptions optionsUser;

	protected LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected AQuery aQuery;

	protected List<T> list;

	public WxbBaseAdapter(Context context, AQuery aQuery) {
		inflater = LayoutInflater.from(context);
		this.aQuery = aQuery;
		mContext = context;
		// options shows the def_free drawable while loading, for an empty URI and on failure,
		// caches in memory and on disc and fades in over 100 ms; optionsUser is built the same way
		// with the per_head_free placeholder.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_free).showImageForEmptyUri(R.drawable.def_free)
				.showImageOnFail(R.drawable.def_free)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
		optionsUser = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.per_head_free).showImageForEmptyUri(R.drawable.per_head_free).showImageOnFail(R.drawable.per_head_free)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so before the first setList or addItems the adapter shows
		// no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// When no list is set, the boxed position is returned instead of an item.
		return list == null ? position : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置集合
	 * 
	 * @param list
	 */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 添加集合
	 * 
	 * @param list
	 */
	public void addItems(List<T> list) {
		if (this.list == null) {
			// The caller's list object is adopted as it is, so later additions through this
			// adapter also land in that list.
			this.list = list;
		} else if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 添加一项
	 * 
	 * @param item
	 */
	public void addItems(T item) {
		// -1 sends the item to the append branch of addItems(int, T).
		this.addItems(-1, item);
	}

	/**
	 * 添加一项
	 * 
	 * @param index 索引(-1: list尾部)
	 * @param item
	 */
	public void addItems(int index, T item) {
		if (list != null) {
			if (index != -1) {
				// Any index other than -1 goes to List.add(index, item), which needs 0 <= index <=
				// size.
				list.add(index, item);
			} else {
				list.add(item);
			}
		} else {
			// With no list yet the index is ignored, and a new ArrayList holding just this item
			// becomes the list.
			List<T> newList = new ArrayList<T>();
			newList.add(item);
			list = newList;
		}
	}

	/**
	 * 清除所有
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 请求结果是否成功
	 * 
	 * @param code
	 */
	public static boolean isRequestSuccess(String code) {
		// Only the exact string "0000" counts as success; null or any other code gives false.
		return "0000".equals(code);
	}
}
