/*
 * Shows the rows of the cached-file list, with a thumbnail, a sizes line, a progress bar and a
 * status label for each file. When a file's URL has a live Download task, getView reads the newest
 * record from the cache store instead of the list entry. Tapping a row opens a finished file in an
 * external viewer, or starts or pauses an unfinished one. A long press asks for confirmation and
 * then hands the item to the subclass through itemOnLongClickCallback.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.download.Download;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import java.io.File;

public abstract class CacheAdapter extends WxbBaseAdapter<WxbFileInfo>{

	private CacheImpl cacheImpl ; 
	/**
	 * Called after the user confirms the delete dialog that a long press opens; the subclass
	 * decides what removal means.
	 */
	public abstract void itemOnLongClickCallback(WxbFileInfo wxbFileInfo) ;
	
	public CacheAdapter(Context mContext, AQuery aq) {
		super(mContext, aq);
		cacheImpl = new CacheImpl(mContext) ;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

		// The list entry can be stale while a download runs, so it is swapped below for the
		// store's copy.
		WxbFileInfo fi = list.get(position);
		//判断此ID是否存在与下载中
		if(Download.getTask(fi.getUrl()) != null){
			//如果存在从DB中加载取得最新数据
			fi = cacheImpl.get(fi.getUrl()) ; 
		}
		
		CacheHold hold;
		if (view == null) {
			hold = new CacheHold();
			view = LayoutInflater.from(mContext).inflate(R.layout.cache_item, null) ;
			hold.cover = (ImageView) view.findViewById(R.id.cache_cover_iv);
			hold.networkSpeed = (TextView) view.findViewById(R.id.file_network_speed);
			hold.progress = (SeekBar) view.findViewById(R.id.file_progress);
			hold.fileSize = (TextView) view.findViewById(R.id.file_size);
			hold.fileStatus = (TextView) view.findViewById(R.id.file_stauts);
			// The holder hangs on the cover image rather than on the row, because the row's own
			// tag is set to the file URL further down.
			hold.cover.setTag(hold);
		} else {
			hold = (CacheHold) view.findViewById(R.id.cache_cover_iv).getTag();
		}
		//加载图片
		if(StringUtils.isNotNullOrEmpty(fi.getThumbnail())){
			//本地文件路径加上 file://
			String path = fi.getThumbnail() ; 
			if(!fi.getThumbnail().startsWith("http")){//本地
				path = "file://" + fi.getThumbnail();
			}
			imageLoader.displayImage(path, hold.cover, options);
		}else{
			hold.cover.setImageResource(R.drawable.ic_launcher) ; 
		}
		
		hold.networkSpeed.setVisibility(View.GONE);
		hold.fileSize.setText(Download.size(fi.getDownloadSize())+"/"+Download.size(fi.getTotalSize()));
		// A recycled row drops the resume listener; only an unfinished file sets it again below.
		hold.fileStatus.setOnClickListener(null);
		hold.fileStatus.setClickable(false);
		// An isDown of 0 is shown as a finished upload: a full bar, the success text, and the
		// total size on both sides of the slash.
		if(fi.getIsDown() == 0){
			hold.progress.setProgress(100);
			hold.fileStatus.setText(R.string.str_upload_list_success) ; 
			hold.fileStatus.setTextColor(WeixiaobaoUtils.getColor(R.color.upload_list_success));
			hold.fileSize.setText(Download.size(fi.getTotalSize()) + "/" + Download.size(fi.getTotalSize()));
		}else{
			if(fi.getStatus() == Download.STATUS_DONE){
				hold.progress.setProgress(100);
				hold.fileStatus.setText(R.string.str_down_success) ; 
				hold.fileStatus.setTextColor(WeixiaobaoUtils.getColor(R.color.def_color));
				hold.fileSize.setText(Download.size(fi.getTotalSize()) + "/" + Download.size(fi.getTotalSize()));
			}else{
				// The percent is cast to int, so 42.9 shows as 42.
				hold.progress.setProgress((int)fi.getDownloadPercent());
				hold.fileStatus.setText(R.string.str_down_continue);
				final String url = fi.getUrl() ; 
				hold.fileStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The resume button always passes 1 as the download type; this is the same
						// value the row click uses when no task exists yet.
						Download.download(url, 1) ; 
					}
				});
				hold.fileStatus.setTextColor(WeixiaobaoUtils.getColor(R.color.def_color));
			}
			//判断当前文件是否是正在下载中的如果是，显示为为正在下载中
			// An active task overrides the text set above, but the resume listener stays attached.
			if(Download.getTask(fi.getUrl()) != null){
				hold.progress.setProgress((int)fi.getDownloadPercent());
				hold.fileStatus.setText(R.string.str_down_progress);
				hold.fileStatus.setTextColor(WeixiaobaoUtils.getColor(R.color.def_color));
			}
		}
		// The row click listener keeps only the position and reads the list again when it is
		// tapped.
		view.setOnClickListener(new FileStatusOnClick(position));
		view.setTag(fi.getUrl()) ; 
		hold.fileStatus.setTag(Integer.valueOf(position)) ;  
		view.setOnLongClickListener(new ItemOnLongClick(fi)) ; 
		return view;
	}
	
	 class CacheHold{
	    ImageView cover;
	    TextView networkSpeed;
	    TextView fileSize;
	    TextView fileStatus;// 下载，暂停，继续下载,播放，可点击
	    SeekBar progress;
	 
	}
	 
	 /**
	  * Captures the file record at bind time, which may be the store's fresher copy rather than
	  * the list entry.
	  */
	 class ItemOnLongClick implements View.OnLongClickListener{

		 private WxbFileInfo info ; 
		 
		 public ItemOnLongClick(WxbFileInfo info){
			 this.info = info ; 
		 }
		 
		@Override
		public boolean onLongClick(View v) {
			
			WeixiaobaoUtils.showDialog(mContext, "", WeixiaobaoUtils.getString(R.string.str_del_file), WeixiaobaoUtils.getString(R.string.ok),
					WeixiaobaoUtils.getString(R.string.cancel), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialg,int which) {
							itemOnLongClickCallback(info);
							 dialg.dismiss() ; 
						}}, new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialg,int which) {
								 dialg.dismiss() ; 
							}});
			// Returning true consumes the long press, so the ordinary row click does not also
			// fire.
			return true;
		}
	} 
	 
	 class FileStatusOnClick implements View.OnClickListener{

		 private int position ;
		 
		 public FileStatusOnClick(int position){
			 this.position = position ; 
		 }
		@Override
		public void onClick(View v) {
			// This reads the raw list entry, not the refreshed store record that getView
			// displayed.
			WxbFileInfo fileInfo = list.get(position) ; 
			//判断是否已成功下载完成
			if(fileInfo.getIsDown() == 0 ||  fileInfo.getStatus() == Download.STATUS_DONE){
				int filetype = fileInfo.getFiletype() ; 
				File f = new File(fileInfo.getFileName()) ; 
				//判断当前文件是否存在
				if(f.exists()){
					//可以播放
					Intent it = new Intent(Intent.ACTION_VIEW) ; 
					// A filetype of 0 opens as an image; every other value is offered to viewers
					// as MP4 video.
					if(filetype == 0){
						it.setDataAndType(Uri.parse("file://"+ fileInfo.getFileName()),"image/*"); 
					}else{
						it.setDataAndType(Uri.parse("file://"+ fileInfo.getFileName()),"video/mp4");
					}
					mContext.startActivity(it) ; 
					 
				}else{
					//不存在
					WeixiaobaoUtils.alert(R.string.str_not_file_exists) ; 
				}
			}else{
				//未成功下载
				if(fileInfo.getStatus() != Download.STATUS_DONE){
					// Type 1 starts the download; if a task for the URL is already running, the
					// same call is given Download.PAUSE instead.
					int type = 1 ; 
					//是不是正在下载列表中
					if(Download.getTask(fileInfo.getUrl()) != null){
						type = Download.PAUSE ; 
					}
					Download.download(fileInfo.getUrl(), type) ; 
				}
			}
		}
	 }
}
