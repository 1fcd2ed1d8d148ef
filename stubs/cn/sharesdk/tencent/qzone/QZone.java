// Stand-in for ShareSDK's QZone platform: only its name is used, to hide it from the share list.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
