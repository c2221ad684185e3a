/* Stand-in for the share SDK's Wechat platform name (the SDK is served by no registry here). */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
