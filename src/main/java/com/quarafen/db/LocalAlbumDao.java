/*
 * Wraps one SQLite database obtained from DBUtil and uses raw SQL to list, insert, update and
 * delete rows of t_quarafen, keyed by _id. The returned Cursors are left for the caller to close.
 */
package com.quarafen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Raw SQL access to the t_quarafen table.
 */
public class LocalAlbumDao
{
	private SQLiteDatabase db;
	// 创建类的构造函数
	public LocalAlbumDao(Context context)
	{
		db=DBUtil.getInstance(context);
	}
	public Cursor findAll(){
		return db.rawQuery("select * from t_quarafen", null);
	}
	public void insert(String filepath,String time,String address){
		// The first column gets null and the other three are filled by position, so this insert
		// depends on the table's column order.
		db.execSQL("insert into t_quarafen values(null,?,?,?)", new String[]{filepath,time+"",address});
	}
	public void del(int id){
		db.execSQL("delete from t_quarafen where _id=?", new String[]{id+""});
	}
	public Cursor findById(int id){
		return db.rawQuery("select * from t_quarafen where _id=?", new String[]{id+""});
	}
	
	public void update(String filepath,String time,String address,int id){
		db.execSQL("update t_quarafen set s_filepath=?,s_time=?,s_address=? where _id=?", 
				new Object[]{filepath,time,address,id});
	}
}
