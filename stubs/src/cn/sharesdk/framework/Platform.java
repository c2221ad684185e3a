/*
 * Stand-in for the share SDK's platform (the SDK is served by no registry here): share() takes the
 * parameters, keeps them as the platform's last share and answers the listener with onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener = null;
	private ShareParams lastShare = null;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** the parameters of the last share this platform took, or null */
	public ShareParams getLastShare() {
		return lastShare;
	}

	public void share(ShareParams sp) {
		lastShare = sp;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(sp.params));
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) { params.put("text", text); }
		public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
		public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
		public void setTitle(String title) { params.put("title", title); }
		public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
		public void setSite(String site) { params.put("site", site); }
		public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	}
}
