/*
 * Renders each growth-log entry as a list row that shows either a video cover with a play button
 * or a grid of images, plus description, like and comment counts and a time. Pixel sizes are
 * worked out once in the constructor from the screen width and density, and every bind reuses
 * them. getView caches view lookups in a holder and binds a fresh ViewOnClickListener per action;
 * its type code picks the action. Opening the detail screen, a like request that updates the count
 * in place, sharing through the static fragment reference, and a video download guarded by a Wi-Fi
 * check and a cache record are the actions. Call setFid before rows are clicked, because the
 * detail screen receives whatever fid holds then.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.bean.ShareInfo;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.click.ImageViewOnItemClick;
import com.app.weixiaobao.download.Download;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.ui.GrowthLogDetail;
import com.app.weixiaobao.ui.GrowthLogFragment;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

/**
 * 成长日记适配器
 * 
 */
public class GrowthLogItemAdapter extends WxbBaseAdapter<GrowthLog>  {
	/**
	 * Pixel sizes computed only in the constructor; every row reuses them, so later changes to the
	 * screen metrics are not picked up.
	 */
	private int videoHeight;
	private int imageWidth;
	private int imageHeight;
	private int twoRowsHeight;
	/**
	 * Screen density, kept to turn the 35 dp first-row margin and the 6 dp image gaps into pixels
	 * at bind time.
	 */
	private float density;
	
	public GrowthLogItemAdapter(Context mContext, AQuery aQuery) {
		super(mContext, aQuery);
		int w = AppContext.dm.widthPixels;
		density = AppContext.dm.density;
		// Worked example at 1080 px wide and density 3: w = 1080 - 150 = 930, videoHeight = 657,
		// imageWidth = (930 - 18) / 2 = 456, imageHeight = 325, twoRowsHeight = 325 * 2 + 18 = 668.
		w -= 50*density;
		float videoRatio = 0.70714283f;
		videoHeight = (int) (w*videoRatio);
		// Image cells keep a 120:168 height-to-width ratio; the gap of 6 dp between two columns is
		// taken off before halving the width.
		float imageRatio = 120.0f/168.0f;
		imageWidth = (int) (w-6*density)/2;
		imageHeight = (int) (imageWidth*imageRatio);
		twoRowsHeight = (int) (imageHeight*2+6*density);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// list comes from the base adapter; position must be within its size.
		final GrowthLog bean = list.get(position);
		
		GrowthLogItemHold hold = null;
		if(view == null){
			hold = new GrowthLogItemHold();
			view = LayoutInflater.from(mContext).inflate(R.layout.growth_log_item, null);
			hold.layout = view.findViewById(R.id.growth_log_item_layout_ll);
			
			hold.title = (TextView) view.findViewById(R.id.growth_log_item_title_tv);
			
			hold.video = view.findViewById(R.id.growth_log_item_video_layout_rl);
			hold.videoCover = (ImageView) view.findViewById(R.id.growth_log_item_video_play_cover_iv);
			hold.videoPlay = view.findViewById(R.id.growth_log_item_video_play_btn_iv);
			
			hold.images = view.findViewById(R.id.growth_log_item_images_layout_rl);
			hold.imagesGv = (GridView) view.findViewById(R.id.growth_log_item_images_gv);
			
			hold.desc = (TextView) view.findViewById(R.id.growth_log_item_desc_tv);
			hold.left = view.findViewById(R.id.growth_log_item_bottom_left);
			hold.down = view.findViewById(R.id.growth_log_item_down_iv);
			hold.share = view.findViewById(R.id.growth_log_item_share_iv);
			hold.like = view.findViewById(R.id.growth_log_item_like_layout_rl);
			hold.likeNum = (TextView) view.findViewById(R.id.growth_log_item_like_tv);
			hold.comment = view.findViewById(R.id.growth_log_item_comment_layout_rl);
			hold.commentNum = (TextView) view.findViewById(R.id.growth_log_item_comment_tv);
			
			hold.time = (TextView) view.findViewById(R.id.growth_log_item_time);
			
			view.setTag(hold);
		}else{
			hold = (GrowthLogItemHold) view.getTag();
		}
		// Only the first row gets the cir_bg background and, below, a 35 dp top margin; recycled
		// views are reset to the other values so they don't keep the first row's look.
		if(position == 0){
			hold.layout.setBackgroundResource(R.drawable.cir_bg);
		}else{
			hold.layout.setBackgroundResource(R.drawable.cir_bg_other);
		}
		
		// Both sections start square; the one made visible below has its height replaced with a
		// computed value.
		ViewGroup.LayoutParams paramsV = hold.video.getLayoutParams();
		paramsV.height = paramsV.width;
		
		ViewGroup.LayoutParams paramsI = hold.images.getLayoutParams();
		paramsI.height = paramsI.width;
		
		hold.desc.setText(bean.getLog());
		
		// Flag "0" selects the video layout; any other value, including null, shows the image
		// grid.
		if("0".equals(bean.getFlag())){
			hold.left.setVisibility(View.VISIBLE);
			hold.video.setVisibility(View.VISIBLE);
			hold.images.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hold.video.getLayoutParams();
			if(position == 0){
				params.topMargin = (int) (35*density);
			}else{
				params.topMargin = 0;
			}
			params.height = videoHeight;
			imageLoader.displayImage(bean.getVCover(), hold.videoCover, options);
			hold.videoPlay.setTag(bean);
			// Type 5 opens the same detail screen as the comment button.
			hold.videoPlay.setOnClickListener(new ViewOnClickListener(5, bean));
		}else{
			hold.left.setVisibility(View.GONE);
			hold.video.setVisibility(View.GONE);
			hold.images.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hold.images.getLayoutParams();
			if(position == 0){
				params.topMargin = (int) (35*density);
			}else{
				params.topMargin = 0;
			}
			// More than two images need two rows: at the constructor's example sizes, three images
			// give 668 px, while one or two give 325 + 18 = 343 px.
			if(bean.getImages() != null && bean.getImages().size() > 2){
				params.height = twoRowsHeight;
			}else{
				params.height = (int) (imageHeight+6*density);
			}
			// A new grid adapter is built on each bind with the computed cell size, so cells match
			// the row height chosen above.
			BabyRingeImagesAdapter imagesAdapter = new BabyRingeImagesAdapter(mContext, aQuery, imageWidth, imageHeight);
			imagesAdapter.setList(bean.getImages());
			hold.imagesGv.setAdapter(imagesAdapter);
			hold.imagesGv.setOnItemClickListener(new ImageViewOnItemClick(bean.getImages(), mContext));
		}
		
		// Listeners are recreated on every bind so a recycled view always acts on the entry now at
		// this position.
		hold.down.setOnClickListener(new ViewOnClickListener(1, bean));
		hold.down.setTag(bean);
		hold.share.setOnClickListener(new ViewOnClickListener(2, bean));
		hold.share.setTag(bean);
		hold.like.setOnClickListener(new ViewOnClickListener(3, bean));
		hold.comment.setOnClickListener(new ViewOnClickListener(4,bean));
		// The count is formatted into a string resource and parsed as HTML, so the resource may
		// carry markup around the number.
		hold.likeNum.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.items_like), bean.getLike())));
		hold.commentNum.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.items_comment),
				bean.getComment())));
		
		// Shows the time string from its first space onward, leading space included; the value
		// must contain a space, since indexOf returning -1 makes substring throw.
		hold.time.setText(bean.getTime().substring(bean.getTime().indexOf(" ")));
		hold.layout.setTag(bean);
		hold.layout.setPadding(0, 0, 0, 0);
		return view;
	}
	
	/**
	 * View holder stored as the row's tag so findViewById runs only when a row is first inflated.
	 */
	class GrowthLogItemHold{
		TextView title;
		View video;
		ImageView videoCover;
		View videoPlay;
		View images;
		GridView imagesGv;
		TextView desc;
		View left;
		View like;
		View down;
		View share;
		View comment;
		TextView time;
		TextView likeNum;
		TextView commentNum;
		View layout;
	}
	
	/**
	 * One instance per button per bind; the bean it holds is the entry the row showed when it was
	 * bound.
	 */
	private class ViewOnClickListener implements View.OnClickListener{
		private int type;
		private GrowthLog bean;
		/**
		 * 构造方法
		 * @param type 用来区别对哪个视图事件进行绑定; 1 下载,2分享,3赞,4评论,5播放
		 * @param bean 当前条目的数据
		 */
		public ViewOnClickListener(int type, GrowthLog bean) {
			super();
			this.type = type;
			this.bean = bean;
		}

		@Override
		public void onClick(final View v) {
			switch(type){
			
			case 5:
			case 4:
				// GrowthLog is passed as an extra, so it must be Serializable or Parcelable; fid
				// is read when clicked, not when bound.
				Intent intent = new Intent(mContext, GrowthLogDetail.class);
				intent.putExtra("request", bean);
				intent.putExtra("fid", fid);
				mContext.startActivity(intent);
				break;
			case 3:
				// Sends a like for this entry; the reply is handled on the callback.
				UrlRequestCommon.addLike(aQuery, bean.getId(), "0", new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						// Network failures show an alert; a non-success code shows the server
						// message; a null JSON without a network error shows nothing.
						if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
							WeixiaobaoUtils
									.alert(R.string.failed_network);
						} else if (json != null && BaseActivity.isRequestSuccess(json.optString("code"))) {
							if(StringUtils.isNotNullOrEmpty(bean.getLike())){
								// Increments the cached count in the bean so later binds show it
								// too; a non-numeric value would make Integer.valueOf throw.
								int like = Integer.valueOf(bean.getLike());
								like ++;
								bean.setLike(like+"");
							}else{
								bean.setLike("1");
							}
							// v is the clicked like layout, so this finds the count view inside
							// this row and updates only it, without notifying the adapter.
							TextView likeV = (TextView) v.findViewById(R.id.growth_log_item_like_tv);
							likeV.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.items_like), bean.getLike())));
						} else if (json != null) {
							WeixiaobaoUtils.alert(json.optString("message"));
						}
					}
				});
				break;
				
			case 2:
				//分享
				if(GrowthLogFragment.fragment != null){
					ShareInfo share = new ShareInfo();
					share.setLid(bean.getId());
					share.setTitle(bean.getTitle());
					share.setContent(bean.getLog());
					share.setTargetUrl("http://www.xiaoyuanquan.com.cn");
					share.setVideoThumb(bean.getVCover());
					share.setMedia(bean.getVUrl());
					GrowthLogFragment.fragment.showShareDialog(share);
				}
				break;
				
			case 1:
				String mes = String.format(WeixiaobaoUtils.getString(R.string.down_video_size), bean.getVSize());
				// Off Wi-Fi the user first confirms a dialog showing the video size; on Wi-Fi the
				// download starts at once.
				if(!WeixiaobaoUtils.checkIsOnLineByWifi()){
					WeixiaobaoUtils.showDialog(mContext, null, mes, WeixiaobaoUtils.getString(R.string.ok), 
							WeixiaobaoUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addDownload();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
				}else{
					addDownload();
				}
				break;
			default:
				break;
			}
		}
		
		private void addDownload(){
			WxbFileInfo fileInfo = new WxbFileInfo();
			fileInfo.setUrl(bean.getVUrl());
			fileInfo.setThumbnail(bean.getVCover());
			fileInfo.setItemId(bean.getId());
			fileInfo.setFiletype(1);
			fileInfo.setDown(1);
			fileInfo.setStatus(1);
			
			// Only a return of 0 from the cache add starts Download.download; any other value just
			// shows the str_down_exist_hint alert.
			int num = new CacheImpl(mContext).add(fileInfo);
			if(num == 0){
				WeixiaobaoUtils.alert(R.string.str_down_hint);
				Download.download(bean.getVUrl(), 1);
			}else{
				WeixiaobaoUtils.alert(R.string.str_down_exist_hint);
			}
		}
	}
	
	/**
	 * Folder id forwarded to the detail screen; null until setFid is called.
	 */
	private String fid;

	public void setFid(String fid) {
		this.fid = fid;
	}
	
	
	
}
