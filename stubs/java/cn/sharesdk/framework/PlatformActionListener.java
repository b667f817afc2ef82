// Stand-in for the ShareSDK sign-in service: the listener a Platform reports an action's result to
// (action 1 authorize, 8 user info).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
