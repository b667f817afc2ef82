// Stand-in for the ShareSDK sign-in service: one sign-in platform (WeChat or QQ). Signing in succeeds
// only for the account a test has given with ShareSDK.setAccount; results reach the listener on the
// main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	/** 授权 */
	private static final int ACTION_AUTHORIZE = 1;
	/** 获取用户信息 */
	private static final int ACTION_USER_INFO = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, so the choice changes nothing here. */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public boolean isValid() {
		return isAuthValid();
	}

	public void removeAccount(boolean removeCookie) {
		db.removeAccount();
	}

	/** Signs in; reports action 1 with no data. */
	public void authorize() {
		signIn(ACTION_AUTHORIZE, false);
	}

	/** Signs in when needed and reports action 8 with the account's profile map (own account only). */
	public void showUser(String account) {
		if (account != null && !account.equals(db.getUserId())) {
			report(ACTION_USER_INFO, null, new Throwable("只能获取已登录账号的资料"));
			return;
		}
		signIn(ACTION_USER_INFO, true);
	}

	@SuppressWarnings("unchecked")
	private void signIn(int action, boolean withProfile) {
		Object[] acc = ShareSDK.getAccount(name);
		if (acc == null) {
			db.removeAccount();
			report(action, null, new Throwable(name + " 没有可登录的账号"));
			return;
		}
		HashMap<String, Object> profile = (HashMap<String, Object>) acc[1];
		if (!db.isValid()) {
			Object nickname = profile.get("nickname");
			Object icon = profile.get("headimgurl");
			db.signIn((String) acc[0], UUID.randomUUID().toString(),
					nickname == null ? null : nickname.toString(), icon == null ? null : icon.toString());
		}
		report(action, withProfile ? new HashMap<String, Object>(profile) : null, null);
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (error != null) {
					l.onError(Platform.this, action, error);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
