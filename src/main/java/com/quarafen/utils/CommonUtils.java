/*
 * Static helpers for the home screen's media flow: time strings, intents that start the system
 * video camera and galleries with fixed request codes, and copying a gallery pick into the app's
 * picture folder. The codes come back with the result, so they must stay distinct from each other
 * and from the photo camera's code 0.
 */
package com.quarafen.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
	/** AlbumAty's request codes for the gallery and the video camera */
	public static final int PICK_PHOTO = 1;
	public static final int TAKE_VIDEO = 2;
	public static final int PICK_VIDEO = 3;

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 当前时间，如 2015-03-03 14:05:09 */
	public static String getCurrentTime() {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe.
		// Locale.CHINA fixes the digits and separators.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static void openCameraForVideo(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), TAKE_VIDEO);
	}

	public static void openSystemAlbumLibrary(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, PICK_PHOTO);
	}

	public static void openSystemVideoLibrary(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, PICK_VIDEO);
	}

	/**
	 * 将相册中选中的照片保存到 FilesUtils.IMGPATH 下，返回保存后的路径；读取失败返回 null
	 */
	public static String savePhotoFromAlbumChoosed(Intent data, Activity activity) {
		// data must not be null; a cancelled pick delivers null, so callers check the result code
		// first.
		Uri uri = data.getData();
		File dir = FilesUtils.getSDCardDir(activity, FilesUtils.IMGPATH);
		// The name has second precision, for example 20261212_100000.jpg. Two picks in the same
		// second get the same name, and the later one replaces the earlier file.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both success and failure, so the streams are released either way.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
