package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 登录返回实体
 * 
 */
public class LoginInfo extends BaseBean implements Serializable {

}
