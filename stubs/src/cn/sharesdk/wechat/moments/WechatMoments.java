/* Stand-in for the share SDK's WechatMoments platform name (the SDK is served by no registry here). */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
