package com.app.weixiaobao.bean;

/**
 * 育儿圈评论列表实体
 * 
 */
public class BabyRingeComment2 extends BabyRingeComment {

}
