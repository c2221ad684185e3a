/*
 * Sends DELETE requests that carry the saved token in a token header, with the id appended
 * straight to the endpoint prefix. The reply text comes from HttpGetUtils.getHttpGetResponse,
 * which is handed the HttpDelete itself.
 */
package com.quarafen.utils;

import android.content.Context;

import org.apache.http.client.methods.HttpDelete;

public class HttpDeleteUtils {

	private static String getHttpDeleteResponse(Context context, String url) {
		HttpDelete httpDelete = new HttpDelete(url);
		httpDelete.addHeader("token", AppUtils.getToken(context));
		return HttpGetUtils.getHttpGetResponse(httpDelete);
	}

	/**
	 * 删除单张照片
	 * @param id 照片id
	 */
	public static String deleteSpecialPhoto(Context context, String id) {
		return getHttpDeleteResponse(context, HttpUrlConstants.DELETEONEPHOTO + id);
	}

	/**
	 * 删除专辑
	 * @param id 专辑id
	 */
	public static String deleteSpecialAlbum(Context context, String id) {
		return getHttpDeleteResponse(context, HttpUrlConstants.DELETEONEALBUM + id);
	}
}
