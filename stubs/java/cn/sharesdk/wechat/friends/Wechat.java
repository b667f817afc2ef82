// Stand-in for the ShareSDK WeChat platform: only its name, which ShareSDK.getPlatform knows.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
