/*
 * Shares content through ShareSDK. Each method fills a SinaWeibo.ShareParams with text and image
 * fields, gets the target platform by its NAME, attaches the caller's PlatformActionListener, and
 * calls share. The same params type is used for every platform, and every field is set to an empty
 * string.
 */
package com.quarafen.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtils {
	/**
	 * The result reaches paListener through ShareSDK's callbacks, not through a return value.
	 */
	public static void shareToSina(String text, String imgpath, final PlatformActionListener paListener)
	{
		 SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		 sp.setText("");//微博内容
		 sp.setImagePath("");//微博图片
		 Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		 weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		 
		 // 执行图文分享
		 weibo.share(sp);
	}
	
	public static void shareToWeChatFriendsCircle(final PlatformActionListener paListener)
	{
		// A SinaWeibo.ShareParams is passed to the WechatMoments platform as well.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("");//分享内容
		sp.setImagePath("");//分享图片
		Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
		moments.setPlatformActionListener(paListener); // 设置分享事件回调
		
		// 执行图文分享
		moments.share(sp);
	}
	
	public static void shareToWeChatFriends(final PlatformActionListener paListener)
	{
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("");//分享内容
		sp.setImagePath("");//分享图片
		Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		
		// 执行图文分享
		weibo.share(sp);
	}
	
	public static void shareToQQ(final PlatformActionListener paListener)
	{
		// Unlike the Weibo and WeChat methods, QQ also sets a title and a link for the title.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("");//名称
		sp.setTitleUrl("");//点击跳转
		sp.setText("");//分享内容
		sp.setImagePath("");//分享图片
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(paListener); // 设置分享事件回调
		
		// 执行图文分享
		qq.share(sp);
	}
	
	public static void shareToQZone(final PlatformActionListener paListener)
	{
		// QZone sets an image URL and site fields in place of a local image path.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("");//名称
		sp.setTitleUrl("");//点击跳转
		sp.setText("");//描述
		sp.setImageUrl("");//缩略图
		sp.setSite("");//网站
		sp.setSiteUrl("");//分享链接
		Platform weibo = ShareSDK.getPlatform(QZone .NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		
		// 执行图文分享
		weibo.share(sp);
	}
}
