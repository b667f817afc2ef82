// Stand-in for the Baidu push notification builder: holds the layout and look of a push notification
// as the app sets them (the stand-in PushManager shows no notifications).
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private int flags;
	private int defaults;
	private int statusbarIcon;
	private int layoutDrawable;

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getIconId() {
		return iconId;
	}

	public int getTitleId() {
		return titleId;
	}

	public int getTextId() {
		return textId;
	}

	public int getNotificationFlags() {
		return flags;
	}

	public int getNotificationDefaults() {
		return defaults;
	}

	public int getStatusbarIcon() {
		return statusbarIcon;
	}

	public int getLayoutDrawable() {
		return layoutDrawable;
	}
}
