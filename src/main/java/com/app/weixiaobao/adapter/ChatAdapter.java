/*
 * Shows a one-to-one chat as a list of bubbles drawn from a shared LinkedList of messages. Each
 * message is given one of two view types by comparing its sender with the logged-in user id, and
 * that type chooses between the "mine" and "other" layouts. Avatars come from the stored own head
 * or the peer head passed in. The add methods put messages at either end of the list and refresh
 * it; removeAll only clears the list.
 */
package com.app.weixiaobao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.ChatInfo;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.util.DateUtils;
import com.app.weixiaobao.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.LinkedList;

/**
 * 
 * @Description 好友聊天
 */  
@SuppressLint("InflateParams") public class ChatAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * The caller's list is kept as given, not copied, so changes made through this adapter also
	 * show up in the caller's reference.
	 */
	private LinkedList<ChatInfo> chatList;
	private Context mContext ; 
	private String currentUid ; 
	private String cuHead;//自己的头像
	private String chatHead;//对方的头像
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance() ; 
	
	public ChatAdapter(Context mContext,AQuery aq,String head,LinkedList<ChatInfo> chatList){
		inflater = LayoutInflater.from(mContext);
		this.chatList = chatList ; 
		this.mContext = mContext ; 
		currentUid = AppSetting.getUserId(mContext) ; 
		cuHead = AppSetting.getHead(mContext) ; //自己的头像
		chatHead = head;//对方的头像
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_free).showImageForEmptyUri(R.drawable.def_free).
				showImageOnFail(R.drawable.def_free).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).
				displayer(new FadeInBitmapDisplayer(100)).build();
    }
	
	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public ChatInfo getItem(int position) {
		return chatList.get(position);
	}
	
	public void addItem(ChatInfo chatInfo){
		chatList.addFirst(chatInfo);
		notifyDataSetChanged() ; 
	}
	
	public void addItems(LinkedList<ChatInfo> chats){
		for (ChatInfo chat : chats) {
			// Each message goes to the front, so the batch ends up reversed: adding [a, b, c] to
			// [x] gives [c, b, a, x].
			chatList.addFirst(chat) ; 
		}
		notifyDataSetChanged() ; 
	}
	
	public void addNewItems(LinkedList<ChatInfo> chats){
		for (ChatInfo chat : chats) {
			// Appending keeps the batch order: adding [a, b] to [x] gives [x, a, b].
			chatList.addLast(chat) ; 
		}
		notifyDataSetChanged() ;
	}
	
	public void addNewItem(ChatInfo chat){
		chatList.addLast(chat);
		notifyDataSetChanged() ; 
	}
	
	public void removeAll(){
		chatList.clear();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getItemViewType(int position){
		ChatInfo message = chatList.get(position);
		// Type 0 means the sender is the current user, 1 means anyone else; this must stay in step
		// with getViewTypeCount.
		return getViewType(message.getChatUid());
	}
	
	/**
	 * 是不是自己的消息
	 * @param uid:消息发出uid
	 */
	private int getViewType(String uid){
		// The user id is read from settings on every call rather than taken from the cached
		// currentUid.
		String cuUid = AppSetting.getUserId(mContext) ;
		if(cuUid.equals(uid)){
			return 0 ; 
		}else{
			return 1 ; 
		}
	}

	@Override
	public int getViewTypeCount() {
		// With two declared types, the ListView only recycles a row into a position of the same
		// type, so the layout inflated below still matches the message.
		return 2 ; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatInfo chatInfo = chatList.get(position) ; 
		Holder holder ; 
		if(convertView == null){
			holder = new Holder() ;
			// The layout is chosen only when a row is first made; recycled rows rely on the type
			// matching described above.
			if(getViewType(chatInfo.getChatUid()) == 0){
				convertView = inflater.inflate(R.layout.my_chat_item,null);
			}else{
				convertView = inflater.inflate(R.layout.other_chat_item,null);
			}
			holder.messageTv = (TextView) convertView.findViewById(R.id.message_tv) ;
			holder.headIv = (CircleImageView) convertView.findViewById(R.id.user_icon) ; 
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv) ; 
			convertView.setTag(holder) ; 
		}else{
			holder = (Holder) convertView.getTag() ; 
		}
		holder.messageTv.setText(chatInfo.getMsg()) ;
		// The message time goes through DateUtils.getDateDetail before it is shown.
		holder.timeTv.setText(DateUtils.getDateDetail(chatInfo.getTime())) ; 
		//判断是自己还是对方
		if(currentUid.equals(chatInfo.getChatUid())){
			//自己
			imageLoader.displayImage(cuHead, holder.headIv, options);
		}else{
			imageLoader.displayImage(chatHead, holder.headIv, options);
		}
		return convertView;
	}
	
	class Holder{
		TextView messageTv ; 
		CircleImageView headIv ;
		TextView timeTv ; 
	}

}
