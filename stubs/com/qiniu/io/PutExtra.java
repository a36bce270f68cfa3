/*
 * Stand-in for the old Qiniu upload SDK's upload options (com.qiniu.io.PutExtra), which no registry
 * serves: the custom "x:" fields sent with the file.
 */
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();
}
