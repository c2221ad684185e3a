/* Stand-in for the share SDK's QQ platform name (the SDK is served by no registry here). */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
