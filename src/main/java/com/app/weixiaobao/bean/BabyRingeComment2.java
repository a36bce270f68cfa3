package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 育儿圈评论列表实体
 * 
 */
public class BabyRingeComment2 implements Serializable {

}
