package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 育儿圈点赞实体
 * 
 */
public class BabyRingeLike implements Serializable {

}
