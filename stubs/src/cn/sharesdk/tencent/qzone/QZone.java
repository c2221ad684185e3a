/* Stand-in for the share SDK's QZone platform name (the SDK is served by no registry here). */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
