/*
 * Renders each Task as a card whose sections depend on the task's one-letter status. "y" shows the
 * file section with the video cover; any other status shows the status line, and "n" or "t" also
 * show a shoot button that opens TeacherApplyActivity for that task. Text fields are filled from
 * string resource templates with String.format and then parsed by Html.fromHtml, so the templates
 * can carry markup. The shoot button carries its Task in its view tag, which is how the shared
 * listener class finds the task on click.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.ui.TeacherApplyActivity;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

public class TeacherApplyAdapter extends WxbBaseAdapter<Task> {

	public TeacherApplyAdapter(Context context, AQuery aq) {
		super(context, aq);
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
			convertView = inflater.inflate(R.layout.apply_item, null);
			holder.sendAnyone = (TextView) convertView
					.findViewById(R.id.send_anyone_tv);
			holder.requestTime = (TextView) convertView
					.findViewById(R.id.request_time_tv);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.downIcon = (ImageView) convertView
					.findViewById(R.id.download_icon);
			holder.require = (TextView) convertView.findViewById(R.id.shoot_require);
			holder.goldTv = (TextView) convertView.findViewById(R.id.gold_tv);
			holder.fileAttr = convertView.findViewById(R.id.shoot_file_attr);
			holder.videoSizeTv = (TextView) convertView
					.findViewById(R.id.video_size_tv);
			holder.videoTimeTv = (TextView) convertView
					.findViewById(R.id.video_time_tv);
			holder.statusAttr = convertView.findViewById(R.id.status_layout);
			holder.statusTv = (TextView) convertView.findViewById(R.id.shoot_status_tv);
			holder.actionShoot = (Button) convertView.findViewById(R.id.action_shoot);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Task task = list.get(position);
		holder.actionShoot.setTag(task);// 设置任务给拍摄按钮
		// Hidden first so a recycled row shows the button only when the branch below turns it on
		// again.
		holder.actionShoot.setVisibility(View.GONE);
		holder.sendAnyone.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.send_anyone_video), task.getTname())));
		
		String status = task.getStatus();
		// Each branch sets the visibility of every section, because a recycled row may come from a
		// task with the other status.
		if("y".equals(status)){
			//以下1.以成功 ，则  不显示拍摄预留栏和状态显示栏  2.显示成功文件预留栏
			holder.statusAttr.setVisibility(View.GONE);
			holder.fileAttr.setVisibility(View.VISIBLE);
			holder.downIcon.setVisibility(View.GONE);
			// The cover is requested only when the task has one; otherwise a recycled row gets
			// the layout's default back.
			if(StringUtils.isNotNullOrEmpty(task.getVCover())){
				imageLoader.displayImage(task.getVCover(), holder.videoIcon, optionsUser);
			}else{
				// Cancelling the pending load keeps an image requested for the row's earlier task
				// from arriving after the default is set.
				imageLoader.cancelDisplayTask(holder.videoIcon);
				holder.videoIcon.setImageResource(R.drawable.def_free);
			}
		}else{
			holder.statusAttr.setVisibility(View.VISIBLE);
			//以下1.显示状态（当前任务整体状态）和上传文件栏预留 2.显示拍摄按钮
			//t,n 都是可从新拍摄或者开始拍摄的状态。
			if("n".equals(status) || "t".equals(status)){
				holder.actionShoot.setVisibility(View.VISIBLE);
				// A new listener is created on each bind; it reads the task from the button tag,
				// not from this position.
				holder.actionShoot.setOnClickListener(new ShootOnClickListener());
			}else{
				holder.actionShoot.setVisibility(View.GONE);
			}
			//状态显示
			String statusName = getStatusName(status);
			// For status "c" the task's error text is appended in parentheses: a status name S and
			// error E give "S(E)".
			if("c".equals(status)){
				statusName = statusName + "(" + task.getError() + ")";
			}
			holder.statusTv.setText(Html.fromHtml(String.format(
					WeixiaobaoUtils.getString(R.string.shoot_status), statusName)));
			//成功才显示的项，此时不显示
			holder.fileAttr.setVisibility(View.GONE);
			holder.downIcon.setVisibility(View.GONE);
		}
		
		holder.requestTime.setText(task.getTime());
		holder.require.setText(Html.fromHtml(String.format(
				WeixiaobaoUtils.getString(R.string.shoot_require),
				task.getRemark())));
		// The size and duration lines are filled for every status, even though their section is
		// visible only for "y".
		holder.goldTv.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.shoot_bonus), task.getCoin())));
		holder.videoSizeTv.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.shoot_file_size), task.getSize())));
		holder.videoTimeTv.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.shoot_video_time),task.getDuration())));
	
		return convertView;
	}
	
	/**
	 * Maps a status letter to its label: "t" and "n" share one label, "y" and "c" each have their
	 * own, and any other value, null included, yields an empty string, so the template is filled
	 * with nothing.
	 */
	private String getStatusName(String status) {
//		t：表示老师可以进行拍摄或重新拍摄 n 同t c:表示该任务处于审核失败的状态。
		String statusName = "";
		if("t".equals(status) || "n".equals(status)){
			statusName = "开始拍摄";
		}else if("y".equals(status)){
			statusName = "系统审核中";
		}else if("c".equals(status)){
			statusName = "审核失败";
		}
		return statusName;

	}

	class Holder {
		TextView sendAnyone, requestTime, require, statusTv, videoSizeTv,
				videoTimeTv, goldTv;
		ImageView videoIcon, downIcon;
		View statusAttr,fileAttr;
		Button actionShoot;
	}
	private class ShootOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Task task = (Task) v.getTag();
			// Skips the click when the button carries no task; getView sets the tag on every bind,
			// so any bound button has one.
			if(task != null){
				Intent intent = new Intent(mContext, TeacherApplyActivity.class);
				intent.putExtra("taskId", task.getId());
				// Started without awaiting a result, unlike the shoot action in
				// ShootingItemAdapter.
				mContext.startActivity(intent);
			}
			
		}

	}

}
