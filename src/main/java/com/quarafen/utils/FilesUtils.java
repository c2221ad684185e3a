/*
 * Works out where the family album keeps its files. getSDCardDir uses the app's internal files
 * directory when no SD card is mounted; otherwise it uses the named directory under the SD path,
 * creating it first if it is missing. getTmpFile uses getSDCardDir to name a new timestamped .jpg
 * in the image directory. getPictures lists the image files in one folder by their extension. The
 * directory constants are fixed when the class loads, from the external storage root.
 */
package com.quarafen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class FilesUtils {

	/**
	 * Builds a File, without creating it on disk, named like 20xxMMdd_HHmmss.jpg: a 15-character
	 * stamp plus ".jpg", so two calls within the same second give the same name.
	 */
	public static File getTmpFile(Context context, File file, String path) {
		file = getSDCardDir(context, FilesUtils.ACCOUNT_IMAGE_BOOTDIR);
		if (file != null) {
			// The locale is fixed so the numeric stamp comes out the same whatever the device
			// locale is.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			String fileName = formatter.format(new Date()) + ".jpg";
			file = new File(file, fileName);
			if (file != null) {
				path = file.getAbsolutePath();
				return file;
			}
		}
		return null;
	}

	/**
	 * 未挂载SD卡时返回应用内部文件目录，否则返回（必要时创建）SD卡下的指定目录
	 */
	public static File getSDCardDir(Context context, String dirName) {
		File customDir = null;
		FileUtils mFileUtils = new FileUtils();
		if (!mFileUtils.isSDCardMounted()) {
			customDir = context.getFilesDir();
		} else {
			if (!mFileUtils.isDirectory(mFileUtils.getSDPATH() + dirName)) {
				mFileUtils.createSDDir(dirName);
			}
			customDir = new File(mFileUtils.getSDPATH() + dirName);
		}
		return customDir;
	}

	/**
	 * 获得指定文件夹下所有图片文件的路径
	 * 
	 * @param strPath
	 * @return 文件夹无法读取时返回null
	 */
	public static ArrayList<String> getPictures(final String strPath) {
		ArrayList<String> lstPaths = new ArrayList<String>();
		File f = new File(strPath);
		File[] allfiles = f.listFiles();
		// listFiles gives null when the path is not a readable directory; an empty folder instead
		// gives an empty list.
		if (null == allfiles) {
			lstPaths = null;
			return null;
		}

		for (int k = 0; k < allfiles.length; k++) {
			final File fi = allfiles[k];
			// Only plain files in this folder are checked; subfolders are not searched.
			if (fi.isFile()) {
				int idx = fi.getPath().lastIndexOf(".");
				// An index of -1 (no dot) or 0 (dot as the first character of the path) skips the
				// entry.
				if (idx <= 0) {
					continue;
				}
				String suffix = fi.getPath().substring(idx);

				// The comparison ignores case, so "a.JPG" and "b.Png" both match.
				if (suffix.toLowerCase().equals(".jpg")
						|| suffix.toLowerCase().equals(".jpeg")
						|| suffix.toLowerCase().equals(".bmp")
						|| suffix.toLowerCase().equals(".png")) {
					lstPaths.add(fi.getPath());
				}
			}
		}
		return lstPaths;
	}
	
	/** 图标缓存目录 */
	public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_cache/";
	/** 家庭资源-图片目录 */
	public static final String ACCOUNT_IMAGE_BOOTDIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/wz/familyalbum/Image/";
	/** 家庭资源-视频目录 */
	public static final String ACCOUNT_VIDEO_BOOTDIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/wz/familyalbum/Video/";

	public final static String IMGPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/wz/familyalbum/PhotoCache/";
}
