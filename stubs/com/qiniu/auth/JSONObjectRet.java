/*
 * Stand-in for the old Qiniu upload SDK's callback (com.qiniu.auth.JSONObjectRet), which no
 * registry serves: IO.putFile calls it on the main thread.
 */
package com.qiniu.auth;

import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

public abstract class JSONObjectRet {

    /** Bytes of the file sent so far, of total. */
    public abstract void onProcess(long current, long total);

    /** The upload host's answer (key, hash). */
    public abstract void onSuccess(JSONObject resp);

    public abstract void onFailure(QiniuException ex);
}
