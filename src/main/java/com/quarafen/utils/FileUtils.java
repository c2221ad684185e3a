/*
 * Thin wrappers over the external-storage state and java.io.File checks.
 */
package com.quarafen.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件操作。调用方传入的目录（FilesUtils 的常量）已是完整的绝对路径，
 * 所以根路径 SDPATH 为空，getSDPATH() + dir 即该目录本身。
 */
public class FileUtils {
	private String SDPATH = "";

	public boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// The result of mkdirs is ignored, so the same File is returned whether the directory was
		// made, already existed or could not be created.
		dir.mkdirs();
		return dir;
	}
}
