package com.app.weixiaobao.util;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;

import java.io.UnsupportedEncodingException;

/**
 * AQuery 的 JSON 转换: parses a response into the requested bean class with fastjson.
 */
public class FastJsonUtils implements Transformer {

	public static FastJsonUtils newInstance() {
		return new FastJsonUtils();
	}

	@Override
	public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
		if (data == null) {
			return null;
		}
		try {
			return JSON.parseObject(new String(data, encoding == null ? "UTF-8" : encoding), type);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
