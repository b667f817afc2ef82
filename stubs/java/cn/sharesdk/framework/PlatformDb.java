// Stand-in for the ShareSDK sign-in service: what a Platform remembers about its signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String token;
	private String userName;
	private String userIcon;

	void signIn(String userId, String token, String userName, String userIcon) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	/** The openid of the signed-in account, null when signed out. */
	public String getUserId() {
		return userId;
	}

	/** The token issued at sign-in, null when signed out. */
	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** True while an account is signed in. */
	public boolean isValid() {
		return token != null;
	}

	public void removeAccount() {
		signIn(null, null, null, null);
	}
}
