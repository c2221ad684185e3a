/*
 * Holds the server endpoint URLs. Each one is built once, at class load, by appending a path to
 * COMMON_HEAD. Constants that end in "/", "?" or "=" expect an id or query to be appended.
 */
package com.quarafen.utils;

public class HttpUrlConstants {
	
	/**
	 * Read from the quarafen.server system property, with a default when it is unset. The other
	 * fields copy this value at class load, so changing COMMON_HEAD later does not change them.
	 */
	public static String COMMON_HEAD = System.getProperty("quarafen.server", "http://192.168.1.182:8087");
	/**
	 * 获取Token
	 */
	public static String GETTOKENURL = COMMON_HEAD + "/app/token?";

	/*
	 * 上传图片
	 */
	public static String UPLOADPHOTOURL = COMMON_HEAD + "/app/upload";

	/**
	 * 获取用户下的相册，get请求
	 */
	public static String GETUSERALBUMSURL = COMMON_HEAD + "/app/album";
	
	/**
	 * 添加专辑
	 */
	public static String ADDALBUMSURL = COMMON_HEAD + "/app/album";

	/**
	 * 获取用户下的全部照片
	 */
	public static String GETUSERPHOTO = COMMON_HEAD + "/app/photo";

	/**
	 * 删除单张照片，请求后拼接需要删除的照片的id
	 */
	public static String DELETEONEPHOTO = COMMON_HEAD + "/app/photo/";
	
	
	/**
	 * 删除专辑，请求后拼接需要删除的专辑的id
	 */
	public static String DELETEONEALBUM = COMMON_HEAD + "/app/album/";
	
	/**
	 * 批量删除照片，post请求
	 */
	public static String DELETELOTPHOTO = COMMON_HEAD + "/app/photo/batchdelete";
	
	
	/**
	 * 批量删除专辑，post请求
	 */
	public static String DELETELOTALBUM = COMMON_HEAD + "/app/album/bathdelete";
	
	
	/**
	 * 查询当前专辑下所有照片 ，get请求，请求后拼接专辑的id
	 */
	public static String QUERYPHOTOSOFALBUM = COMMON_HEAD + "/app/photo/album/";
	
	
	/**
	 * 修改专辑的名称，请求后拼接专辑的id
	 */
	public static String MODIFYALBUMNAME = COMMON_HEAD + "/app/album/?id=";
	
	/**
	 * 从相册复制照片，post请求
	 */
	public static String COPYPHOTOSFROMALBUM = COMMON_HEAD + "/app/photo/copy";
	
	
}
