/*
 * Wraps the AQuery ajax callback so network failures and server-side errors turn into toasts, and
 * only successful responses reach the subclass's baseBeanCallback.
 */
package com.app.weixiaobao.util;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.BaseBean;

public abstract class WxbAjaxCallback<T> extends AjaxCallback<T>{

    @Override
    public void callback(String url, T info, AjaxStatus status) {
        if (status.getCode()==AjaxStatus.NETWORK_ERROR) {
            WeixiaobaoUtils.alert(R.string.failed_network);
        }else{
            // The response type must be a BaseBean subtype or this cast throws; a null result
            // produces no toast and no callback.
            BaseBean bean=(BaseBean) info;
            if (bean!=null) {
                if (bean.isRequestSuccess()) {
                    baseBeanCallback(url, info, status);
                }else{
                    WeixiaobaoUtils.alert(bean.getMessage());
                }
            }
        }
    }
    
    public abstract void baseBeanCallback(String url,T info, AjaxStatus status);

}
