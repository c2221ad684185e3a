/*
 * All settings live in one private SharedPreferences file. Each boolean setting is a getter and
 * saver pair over a single key, read with false as the default, so a fresh install has every
 * switch off. The token is stored as a string and is null until saveToken runs.
 */
package com.quarafen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's stored settings and token, kept in SharedPreferences.
 */
public class AppUtils {
	private static final String PREFS = "quarafen_settings";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static boolean getFlag(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	private static void saveFlag(Context context, String key, boolean value) {
		// commit writes synchronously and blocks the caller until the value is stored. A value
		// read right after a save therefore sees it.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getToken(Context context) {
		// Returns null until a token has been saved. The HTTP helpers put this value straight into
		// their token header.
		return getPrefs(context).getString("token", null);
	}

	public static void saveToken(Context context, String token) {
		getPrefs(context).edit().putString("token", token).commit();
	}

	/** 拍照后是否自动上传 */
	public static boolean getSyncUploadState(Context context) {
		return getFlag(context, "syncUpload");
	}

	public static void saveSyncUploadState(Context context, boolean state) {
		saveFlag(context, "syncUpload", state);
	}

	/** 是否同步本地相册 */
	public static boolean getSyncLocalAlbum(Context context) {
		return getFlag(context, "syncLocalAlbum");
	}

	public static void saveSyncLocalAlbum(Context context, boolean state) {
		saveFlag(context, "syncLocalAlbum", state);
	}

	/** 是否限制网络上传 */
	public static boolean getLimitInternet(Context context) {
		return getFlag(context, "limitInternet");
	}

	public static void saveLimitInternet(Context context, boolean state) {
		saveFlag(context, "limitInternet", state);
	}

	/** true once the camera preview has been opened (and its tip shown) before */
	public static boolean getIsFirstOpenCamera(Context context) {
		return getFlag(context, "isFirstOpenCamera");
	}

	public static void saveIsFirstOpenCamera(Context context, boolean state) {
		saveFlag(context, "isFirstOpenCamera", state);
	}

	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean CheckInstall(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, and
		// that exception is the false answer. Flags 0 asks for no extra package details.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
