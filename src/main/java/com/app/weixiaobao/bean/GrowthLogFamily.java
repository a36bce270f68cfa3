package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 成长日记家庭实体
 * 
 */
public class GrowthLogFamily implements Serializable {

}
