// Stand-in for ShareSDK's sharing platform: the one the stand-in share goes to.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
