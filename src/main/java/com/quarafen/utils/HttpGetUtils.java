/*
 * Sends GET requests to the album server and returns the body as a UTF-8 string. Each public
 * method builds an HttpGet from a HttpUrlConstants URL. All of them except getToken add the
 * "token" header from AppUtils. Each then hands the request to getHttpGetResponse, which runs it
 * on a new DefaultHttpClient. The request and the response are kept in static fields that every
 * call shares.
 */
package com.quarafen.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetUtils {
	private static HttpGet httpGet = null;
	private static HttpResponse httpResponse = null;

	/**
	 * Returns null when execute throws, when the status is not 200, or when reading the body
	 * fails.
	 */
	static String getHttpGetResponse(HttpUriRequest httpGet) {
		String result = null;
		Log.e("HttpUtils===>>>", "getHttpResponse===>>>");
		try {
			httpResponse = new DefaultHttpClient().execute(httpGet);
		} catch (IOException e) {
			e.printStackTrace();
			httpResponse = null;
		}
		// Only 200 counts as success; a 201 or 204 reply also gives null.
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			result = null;
		}
		Log.e("HttpUtils===>>>", "<<== result===>>>" + result);
		return result;
	}
	
	/**
	 * 获取token
	 * @param bbCode
	 * @param merId
	 * @param timestamp
	 * @param type
	 * @param signData
	 * @return
	 */
	public static String getToken(String bbCode, String merId, String timestamp, int type, String signData) {
		// The values go into the query as given; for example, type 2 adds "&type=2".
		httpGet = new HttpGet(HttpUrlConstants.GETTOKENURL + "bbCode=" + bbCode + "&merId=" + merId+"&timestamp="+timestamp+"&type="+type+"&signData="+signData);
		return getHttpGetResponse(httpGet);
	}
	
	/**
	 * 获得用户下的专辑列表
	 * @return
	 */
	public static String getUserAlbums(Context context) {
		httpGet = new HttpGet(HttpUrlConstants.GETUSERALBUMSURL);
		httpGet.addHeader("token", AppUtils.getToken(context));
		return getHttpGetResponse(httpGet);
	}
	
	/**
	 * 获取用户的全部照片。
	 * @param context
	 * @return
	 */
	public static String getUserAllPhotos(Context context) {
		httpGet = new HttpGet(HttpUrlConstants.GETUSERPHOTO);
		httpGet.addHeader("token", AppUtils.getToken(context));
		return getHttpGetResponse(httpGet);
	}
	
	/**
	 * 查询当前专辑下所有照片
	 * @param albumId 专辑Id，不可为空
	 * @return
	 */
	public static String queryAllPhotosOfAlbum(Context context, String albumId) {
		// albumId is appended to the path, so "42" requests /app/photo/album/42.
		httpGet = new HttpGet(HttpUrlConstants.QUERYPHOTOSOFALBUM + albumId);
		httpGet.addHeader("token", AppUtils.getToken(context));
		return getHttpGetResponse(httpGet);
	}
}
