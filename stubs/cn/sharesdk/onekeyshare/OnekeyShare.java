// Stand-in for ShareSDK's one-key share: there is no share service here, so showing the share
// completes it at once on the first platform that is not hidden, and reports that to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "QZone", "Wechat", "WechatMoments", "SinaWeibo" };
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final List<String> hidden = new ArrayList<String>();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String url) {
		params.put("titleUrl", url);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String url) {
		params.put("imageUrl", url);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String url) {
		params.put("siteUrl", url);
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike ShareSDK, which opens a panel where the user picks a platform, this stub reports
	 * onComplete at once for the first platform not hidden, and nothing if all are hidden.
	 */
	public void show(Context context) {
		for (String name : PLATFORMS) {
			if (!hidden.contains(name)) {
				if (callback != null) {
					callback.onComplete(new Platform(name), Platform.ACTION_SHARE, params);
				}
				return;
			}
		}
	}
}
