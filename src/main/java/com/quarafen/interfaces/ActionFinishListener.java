/*
 * Callback for album and photo actions: getFinishResult receives one of these codes. The seventeen
 * constants are all distinct and span 0 to 16, so a single int can name either a request or a
 * success result.
 */
package com.quarafen.interfaces;

public interface ActionFinishListener
{
	int CREATEALBUM_REQUEST=1;
	
	int RENAMEALBUM_WINDOW=2;
	int RENAMEALBUM_REQUEST=5;
	
	int DELETEALBUM_REQUEST=3;
	
    int CREATEALBUM_SUCCESS=0;
    int RENAMEALBUM_SUCCESS=4;
    int DELETEALBUM_SUCCESS=14;
    int DELETEONEPHOTO_SUCCESS=15;
    int UPLOADPHOTO_SUCCESS=16;

    int DELETEONEPHOTO_REQUEST=6;//删除单个图片
    int DELETEPHOTOS_REQUEST=7;//删除多个图片
    int UPLOADPHOTO_REQUEST=8;//上传单个图片
    int UPLOADPHOTOS_REQUEST=9;//上传多个图片
    int TAKEPHOTO_ONE=10;//打开摄像头拍照
    int TAKEPHOTO_TWO=11;//打开图片文件夹选取照片
    int TAKEVIDEO_ONE=12;//打开摄像头准备录像
    int TAKEVIDEO_TWO=13;//打开视频文件夹，准备选取视频
    
	public void getFinishResult(int requestType);
}
