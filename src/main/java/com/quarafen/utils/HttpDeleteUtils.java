package com.quarafen.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpDeleteUtils {

	private static String getHttpDeleteResponse(Context context, String url) {
		String result = null;
		HttpDelete httpDelete = new HttpDelete(url);
		httpDelete.addHeader("token", AppUtils.getToken(context));
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpDelete);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("HttpDeleteUtils===>>>", "<<== result===>>>" + result);
		return result;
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
