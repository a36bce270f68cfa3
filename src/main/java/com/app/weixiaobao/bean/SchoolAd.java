package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 学校广告实体
 * 
 */
public class SchoolAd implements Serializable {

}
