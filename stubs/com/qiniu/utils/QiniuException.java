/*
 * Stand-in for the old Qiniu upload SDK's failure (com.qiniu.utils.QiniuException), which no
 * registry serves: what IO.putFile hands to JSONObjectRet.onFailure.
 */
package com.qiniu.utils;

public class QiniuException extends Exception {

    public QiniuException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
