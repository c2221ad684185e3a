/*
 * Lazy singleton around one afinal FinalDb named wz_albumdb. getInstance must run before any
 * static method, because they all use the static db, which stays null until then. Once a context
 * has been stored, any later context passed in is ignored.
 */
package com.quarafen.dbalbum;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DbHelper
{
	private static DbHelper dbHelper = null;
	private static FinalDb db = null;
	private static Context context = null;

	private DbHelper()
	{
	}

	public static DbHelper getInstance(Context mContext)
	{
		if (dbHelper == null)
		{
			dbHelper = new DbHelper();
		}
		if (context == null)
			context = mContext;
		if (db == null)
			db = FinalDb.create(context, "wz_albumdb", true);
		return dbHelper;
	}

	// 获取所有数据
	public static List<Album> getAllAlbums()
	{
		return db.findAll(Album.class);
	}


	// 插入新的数据
	public static void saveAlbums(List<Album> mList)
	{
		// Albums are saved one at a time, and an empty list does nothing.
		for (Album mAlbum : mList)
		{
			db.save(mAlbum);
		}
	}

	// 删除数据
	public static void deleteAlbums(List<Album> mList)
	{
		for (Album mAlbum : mList)
		{
			db.delete(mAlbum);
		}
	}

	// 更新数据
	public static void updateAlbums(List<Album> mList)
	{
		for (Album mAlbum : mList)
		{
			db.update(mAlbum);
		}
	}
}
