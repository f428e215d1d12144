package com.qihoo.gamecenter.sdk.login.plugin.login;

/**
 * What one login is made with. The login method picks the SDK's call: 2 logs in with the user
 * name and password (the server answers with its cookie), 3 with an SMS token. The login type
 * names the credential the account service and the auth step use: 2 the password, 3 the cookie
 * of an earlier login (none is handed to a login here), 4 the SMS token.
 */
public class LoginInfo {

	private String userName;
	private String password;
	private String qt;
	private String token;
	private String sc;
	private String uc;
	private boolean keepAlive;
	private int loginMethod = 2;
	private int loginType = 2;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The captcha's session and the code the user typed; no screen here asks for a captcha. */
	public String getSc() {
		return sc;
	}

	public String getUc() {
		return uc;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getLoginMethod() {
		return loginMethod;
	}

	public void setLoginMethod(int loginMethod) {
		this.loginMethod = loginMethod;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getQt() {
		return qt;
	}

	/** The credential of the login type. */
	public String getCredential() {
		return loginType == 3 ? qt : loginType == 4 ? token : password;
	}
}
