/*
 * Sends one PostBean to the statistics server and marks it uploaded when the server confirms.
 * postData chooses the URL and body from the function id given at construction and gzips the body
 * if the URL asks for it. connect then sends a GET or a POST and parses the reply as JSON. Any
 * failure, including a non-200 status, leaves mState untouched, so the caller decides whether to
 * retry or store the record.
 */
package com.sytadex.go.gostaticsdk.connect;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 发送一条统计数据，服务器返回的json中upload_status为OK时标记为已上传(mState = 3)
 */
public class BaseConnectHandle {

	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 30000;

	private Context mContext;
	private int mFunId;

	public BaseConnectHandle(Context context, int funId) {
		mContext = context;
		mFunId = funId;
	}

	public void postData(PostBean bean) {
		StatisticsManager manager = StatisticsManager.getInstance(mContext);
		try {
			JSONObject json;
			if (mFunId == StatisticsManager.CHANNEL_CONTROL_FUN_ID) {
				// 渠道控制：参数都在CheckChannelParam拼好的url中
				json = connect(bean.mUrl, null);
			} else {
				String url = bean.mUrl;
				// A bean without its own URL goes to the test or live upload address, depending on
				// debug mode, with the basic control path appended.
				if (url == null) {
					url = manager.getDebugMode() ? StatisticsManager.TEST_UPLOADURL
							: StatisticsManager.UPLOAD_URL;
					url += StatisticsManager.BASIC_CONTROL;
				}
				String data;
				// Basic and basic-option records are serialized afresh from the bean's fields, and
				// every other function id sends the prepared mData string as it is. A null mData
				// throws here and is caught below like a network error.
				if (mFunId == StatisticsManager.BASIC_FUN_ID) {
					data = manager.getBasicStatisticsInfo(bean).toString();
				} else if (mFunId == StatisticsManager.BASIC_OPTION_FUN_ID) {
					data = manager.getBasicOptionStatisticsInfo(bean).toString();
				} else {
					data = bean.mData;
				}
				byte[] body = data.getBytes(StatisticsManager.STATISTICS_DATA_CODE);
				// The URL itself decides compression: the encoded body is gzipped only when the
				// URL contains "is_zip=1".
				if (url.contains("is_zip=1")) {
					body = gzip(body);
				}
				json = connect(url, body);
			}
			if (json != null && StatisticsManager.JSON_REPONSE_RESULT_OK.equals(
					json.optString(StatisticsManager.JSON_REPONSE_RESULT))) {
				// The market-display flag is stored only when a channel-control reply was accepted
				// and contains the key, in preferences named after that key.
				if (mFunId == StatisticsManager.CHANNEL_CONTROL_FUN_ID
						&& json.has(StatisticsManager.JSON_IS_DISPLAY_MARKET)) {
					mContext.getSharedPreferences(StatisticsManager.JSON_IS_DISPLAY_MARKET,
							Context.MODE_PRIVATE).edit().putInt(
							StatisticsManager.JSON_IS_DISPLAY_MARKET,
							json.getInt(StatisticsManager.JSON_IS_DISPLAY_MARKET)).commit();
				}
				bean.mState = 3;
			}
		} catch (Exception e) {
			// 连接失败时mState不变，由调用者重试或保存到数据库
			UtilTool.printException(e);
		}
	}

	/**
	 * body为null时发GET请求，否则POST
	 */
	private JSONObject connect(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// Reads until end of stream, so a reply longer than the 1024-byte buffer is assembled
			// in full before it is decoded.
			while ((count = in.read(buffer)) > 0) {
				result.write(buffer, 0, count);
			}
			in.close();
			return new JSONObject(result.toString(StatisticsManager.STATISTICS_DATA_CODE));
		} finally {
			// Runs on every path, including the early null return and a JSON parse error.
			conn.disconnect();
		}
	}

	private static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// close finishes the gzip stream and writes its trailer, so the bytes are taken only after
		// it.
		gzip.close();
		return bos.toByteArray();
	}
}
