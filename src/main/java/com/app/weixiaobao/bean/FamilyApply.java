package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 家庭申请实体
 * 
 */
public class FamilyApply implements Serializable {

}
