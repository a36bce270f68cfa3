/*
 * Pairs a lastDate string with a list of Message entries, both on top of BaseBean, each stored and
 * returned as the same reference.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.Message;

import java.io.Serializable;
import java.util.LinkedList;

public class MessageList extends BaseBean implements Serializable{
	private String lastDate;
	
	/**
	 * Typed as LinkedList rather than List, so the setter only accepts a LinkedList and callers
	 * can use its deque methods such as addFirst.
	 */
	private LinkedList<Message> msgList;

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public LinkedList<Message> getMsgList() {
		return msgList;
	}

	public void setMsgList(LinkedList<Message> msgList) {
		this.msgList = msgList;
	}
	
	
}
