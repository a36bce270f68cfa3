package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 家庭宝贝实体
 * 
 */
public class FamilyBaby implements Serializable {

}
