package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 育儿圈评论实体
 * 
 */
public class BabyRingeComment implements Serializable {

}
