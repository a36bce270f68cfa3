package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 通知实体
 * 
 */
public class Notice implements Serializable {

}
