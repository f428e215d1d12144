package com.zentero.framework.login;

/**
 * A signed-in user as the sign-in service knows it: the user id and cookies, and the rd token
 * UserConnection obtains for them.
 */
public class LoginInfo {

	public String qid;

	public String qCookie;

	public String tCookie;

	public String rd;
}
