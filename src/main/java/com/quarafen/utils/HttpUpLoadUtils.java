/*
 * Posts a multipart form to the upload endpoint with the saved token in a token header. Every map
 * entry becomes a UTF-8 text part, and the file is added last as the part named file, using its
 * own name as the filename. The reply is read by HttpGetUtils.getHttpGetResponse, the same reader
 * the DELETE helper uses.
 */
package com.quarafen.utils;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class HttpUpLoadUtils {

	/**
	 * 上传照片或视频：表单字段与文件一起以 multipart 提交
	 * @return 服务器返回的文本，失败返回 null
	 */
	public static String upLoadPhotoOrVideo(Context context, Map<String, String> params, String filePath) {
		HttpPost httpPost = new HttpPost(HttpUrlConstants.UPLOADPHOTOURL);
		httpPost.addHeader("token", AppUtils.getToken(context));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		File file = new File(filePath);
		// The file is read when the entity is sent, not here, so a missing path shows up only when
		// the request runs.
		builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		httpPost.setEntity(builder.build());
		return HttpGetUtils.getHttpGetResponse(httpPost);
	}
}
