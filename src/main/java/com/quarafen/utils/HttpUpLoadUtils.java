package com.quarafen.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUpLoadUtils {

	/**
	 * 上传照片或视频：表单字段与文件一起以 multipart 提交
	 * @return 服务器返回的文本，失败返回 null
	 */
	public static String upLoadPhotoOrVideo(Context context, Map<String, String> params, String filePath) {
		String result = null;
		HttpPost httpPost = new HttpPost(HttpUrlConstants.UPLOADPHOTOURL);
		httpPost.addHeader("token", AppUtils.getToken(context));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		File file = new File(filePath);
		builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		httpPost.setEntity(builder.build());
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("HttpUpLoadUtils===>>>", "<<== result===>>>" + result);
		return result;
	}
}
