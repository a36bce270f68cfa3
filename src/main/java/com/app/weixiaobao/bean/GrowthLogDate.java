package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 成长日记日期实体
 * 
 */
public class GrowthLogDate implements Serializable {

}
