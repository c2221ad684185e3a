/*
 * Sends form-encoded POST requests to the album server. Each public method passes the caller's
 * name/value pairs and a HttpUrlConstants URL to getHttpPostResponse. That method builds the
 * request through getHttpPost, which adds the "token" header, sets the UTF-8 form body, and runs
 * the request on a new DefaultHttpClient. The body text is returned on status 200. Any other
 * status, or a caught exception, gives null.
 */
package com.quarafen.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostUtils {
	private static HttpPost httpPost = null;
	private static HttpResponse httpResponse = null;

	/**
	 * Also stores the request in the static httpPost field that every call shares.
	 */
	private static HttpPost getHttpPost(String url, Context context) {
		httpPost = new HttpPost(url);
		httpPost.addHeader("token", AppUtils.getToken(context));
		return httpPost;
	}

	private static String getHttpPostResponse(Context context,
			List<NameValuePair> params, String url) {
		String strResult = null;

		httpPost = getHttpPost(url, context);
		try {
			// The pairs are encoded as UTF-8, so a pair name=x becomes the body "name=x" and
			// non-ASCII values are percent-encoded as UTF-8 bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// No charset is passed here, so the entity's declared charset is used, falling
				// back to ISO-8859-1; the GET side forces UTF-8 instead.
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e("strResult == >>>", "strResult == >>>" + strResult);
			} else {
				// A non-200 reply is only logged, and the method returns null.
				Log.e("", "Error Response"
						+ httpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/***
	 * 添加专辑
	 * 
	 * @param params
	 * @return
	 */
	public static String addAlbum(Context context, List<NameValuePair> params) {
		return getHttpPostResponse(context, params, HttpUrlConstants.ADDALBUMSURL);
	}
	
	/***
	 * 批量删除相册
	 * 
	 * @param params
	 * @return
	 */
	public static String deleteAlbums(Context context, List<NameValuePair> params) {
		return getHttpPostResponse(context, params, HttpUrlConstants.DELETELOTALBUM);
	}
	
	/***
	 * 批量删除照片
	 * 
	 * @param params
	 * @return
	 */
	public static String deletePhotos(Context context, List<NameValuePair> params) {
		return getHttpPostResponse(context, params, HttpUrlConstants.DELETELOTPHOTO);
	}
	
	/***
	 * 修改专辑名称
	 * @param context
	 * @param albumId 要修改的相册的Id
	 * @param params
	 * @return
	 */
	public static String modifyAlbumName(Context context, String albumId, List<NameValuePair> params) {
		// albumId goes into the URL, so "7" posts to /app/album/?id=7, while params stay in the
		// form body.
		return getHttpPostResponse(context, params, HttpUrlConstants.MODIFYALBUMNAME + albumId);
	}
	
	/***
	 * 相册复制照片
	 * @param context
	 * @param params
	 * @return
	 */
	public static String copyPhotosFromAlbum(Context context, List<NameValuePair> params) {
		return getHttpPostResponse(context, params, HttpUrlConstants.COPYPHOTOSFROMALBUM);
	}
}
