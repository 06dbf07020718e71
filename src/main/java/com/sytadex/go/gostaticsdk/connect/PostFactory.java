/*
 * Hands out a BaseConnectHandle for any function id; the id only decides behaviour inside that
 * handle.
 */
package com.sytadex.go.gostaticsdk.connect;

import android.content.Context;

/**
 * 按功能号生成发送统计数据的handle
 */
public class PostFactory {

	public static BaseConnectHandle produceHandle(Context context, int funId) {
		return new BaseConnectHandle(context, funId);
	}
}
