/*
 * Builds the request URLs for password login, qt auto login, password reset, SMS codes and token
 * login, and maps server error codes to local messages. Most builders fill a parameter map with a
 * method name, des set to "0" and their own fields, then pass it to UrlBuilder.build with an app
 * id. getAuthUrl instead appends query parameters to an authorize endpoint by hand. getLoginUrl
 * picks the cookie or token builder from the login method, and builders whose required input is
 * missing return null.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.net.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.CommonUtil;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.util.HashMap;
import java.util.Locale;

/**
 * <登录相关url构建及错误信息工具>
 */
public class LoginUtils {
    /**
     * Known codes are replaced by localized strings, which drops the server text; only 1020400 and
     * unmatched codes keep a non-empty errMsg.
     */
    public static String getErrorMessage(int errCode, String errMsg) {
	LogUtil.debug("LoginUtils",
		"getLoginErrMsg Entry err = ", errCode,
		" org msg = ", errMsg);
	
	String outMsg = errMsg;
	
	if (errCode == 5006) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_name_can_not_be_empty);
	} else if (errCode == 5007) {
	    // 5007, 5009 and 4010206 share this name-or-password message, while 5012, 5099, 99101,
	    // 99102 and -1 share the generic failure message.
	    outMsg = ResourceStrings.getString(StringId.pay_login_name_or_pwd_error);
	} else if (errCode == 5008) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_account_invalid);
	} else if (errCode == 5009) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_name_or_pwd_error);
	} else if (errCode == 5010) {
	    outMsg = ResourceStrings.getString(StringId.pay_security_code_hint_tip);
	} else if (errCode == 5011) {
	    outMsg = ResourceStrings.getString(StringId.pay_security_code_error);
	} else if (errCode == 5012) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_fail);
	} else if (errCode == 5025) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_too_times);
	} else if (errCode == 5099) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_fail);
	} else if (errCode == 99101) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_fail);
	} else if (errCode == 99102) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_fail);
	} else if (errCode == 4010206) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_name_or_pwd_error);
	} else if (errCode == 4010207) {
	    outMsg = ResourceStrings.getString(StringId.pay_login_expiry);
	} else if (errCode == 1020400) {
	    // Example: code 1020400 with an empty message gives the too-many-times string, and with
	    // "x" it gives "x".
	    outMsg = TextUtils.isEmpty(errMsg) ? ResourceStrings.getString(StringId.serverret_autch_wronge_toomuch_times)
		    : errMsg;
	} else if (errCode == -1){
	    outMsg = ResourceStrings.getString(StringId.pay_login_fail);
	} else if (errCode == 221) {
	    outMsg = ResourceStrings.getString(StringId.serverret_account_disabled);
	} else if (errCode == 222) {
	    outMsg = ResourceStrings.getString(StringId.serverret_account_invalid);
	} else if (errCode == 1030) {
	    outMsg = ResourceStrings
		    .getString(StringId.serverret_phonenum_empty);
	} else if (errCode == 1034) {
	    outMsg = ResourceStrings
		    .getString(StringId.serverret_phone_length);
	} else if (errCode == 105000
		|| errCode == 105001) {
	    outMsg = ResourceStrings.getString(StringId.serverret_login_failed);
	} else {
	    // Fallback for any other code: for example, 1234 with errMsg "bad" returns "bad", and 1234
	    // with an empty errMsg returns the name-or-password string.
	    outMsg = TextUtils.isEmpty(errMsg) ? ResourceStrings.getString(StringId.pay_login_name_or_pwd_error)
		    : errMsg;
	}
	return outMsg;
    }
    
    /**
     * get login url string
     * 
     * @return url string
     */
    public static String getLoginUrl(final Context context, final LoginInfo loginInfo, final Intent extras){
	
	String url = null;
	
	// Method 2 uses the cookie URL, which needs a password, and method 3 uses the token URL; any
	// other value leaves url null, which is logged and returned.
	int loginMethod = loginInfo.getLoginMethod();
	LogUtil.debug("LoginUtils", "loigin method" + loginMethod);
	switch (loginMethod) {
	case 2:
	    url = getLoginUrlFromIntent(context, loginInfo, extras);
	    break;
	case 3:
	    url = getLoginByTokenUrl(context, loginInfo, extras);
	    break;
	default:
	    break;
	}
	if (TextUtils.isEmpty(url)) {
	    LogUtil.debug("LoginUtils", "login url is empty!");
	} else {
	    LogUtil.debug("LoginUtils", "login url is ready");
	}
	
	return url;
    }
    
    /**
     * getAuthUrl
     * 
     * @return auth url string
     */
    public static String getAuthUrl(final Context context, final LoginInfo loginInfo, final Intent extras){
	String clientId = LoginIntentParser.getClientId(context, extras);
	// The version parameter is a fixed prefix followed by the plugin version.
	String version = "Qhopensdk-".concat(PluginVersion.getVersion());
	String dChannel = LoginIntentParser.getChannel(context, extras);
	String mid = LoginIntentParser.getMid(context, extras);
	int loginType = loginInfo.getLoginType();
	// A system property, when set, replaces the default authorize endpoint; its value must be
	// ready for the first parameter, because client_id= is appended directly.
	StringBuilder authUrl = new StringBuilder(System.getProperty("qihoo.login.oauth", "https://openapi.360.cn/oauth2/authorize.json?"));
	authUrl.append("client_id=").append(clientId);
	authUrl.append("&response_type=").append("token");
	authUrl.append("&redirect_uri=oob");
	authUrl.append("&state=").append("test_state111");
	authUrl.append("&scope=").append("basic");
	authUrl.append("&version=").append(version);
	// Only mid goes through CommonUtil.encode; the other values are appended as given.
	authUrl.append("&mid=").append(CommonUtil.encode(mid));
	authUrl.append("&DChannel=").append(dChannel);
	authUrl.append("&display=").append("mobile.cli_v1");
	authUrl.append("&oauth2_login_type=").append(
		loginType);
	String url = authUrl.toString();
	LogUtil.debug("LoginUtils", "auth url: ", url);
	
	return url;
    }

    /**
     * 返回cookie方式登录的url
     * 
     * @return url，loginInfo为空或无密码时返回null
     */
    public static String getCookieUrl(final Context context, final LoginInfo loginInfo, String salt) {
	// Without a password no cookie URL is built, so getLoginUrl also returns null in that case.
	if (loginInfo == null || TextUtils.isEmpty(loginInfo.getPassword())) {
	    return null;
	}
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("method", "UserIntf.login");
	params.put("username", loginInfo.getUserName());
	params.put("password", loginInfo.getPassword());
	params.put("des", "0");
	
	// is_keep_alive is added only when LoginInfo asks for it, whereas getLoginUrlWithParams always
	// sends 1.
	if (loginInfo.isKeepAlive()) {
	    params.put("is_keep_alive", "1");
	}
	// sc and uc are sent as a pair: both must be non-empty, or neither is added.
	if (!TextUtils.isEmpty(loginInfo.getSc())
		&& !TextUtils.isEmpty(loginInfo.getUc())) {
	    params.put("sc", loginInfo.getSc());
	    params.put("uc", loginInfo.getUc());
	}
	// Only the key set is logged here, so parameter values such as the password are not printed.
	LogUtil.debug("LoginUtils",
		"getCookieUrl params = ", params.keySet());
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getCookieUrl url built");
	return url;
    }
    
    /**
     * 通过qt自动登录
     */
    public static String getAutoLoginByQTUrl(final Context context, String salt) {
	HashMap<String, String> params = new HashMap<String, String>();
	// Only the method and des parameters are set; no account or token is added to this request.
	params.put("method", "CommonAccount.getUserInfo");
	params.put("des", "0");
	
	LogUtil.debug("LoginUtils",
		"getAutoLoginByQTUrl params = " + params);
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getAutoLoginByQTUrl url = " + url);
	return url;

    }
    
    /**
     * 根据短信验证码找回密码------重置密码 到服务器的url
     * 
     * @param username
     * @param token
     * @param password
     */
    public static String getResetPwdByTokenUrl(final Context context, String username, String token,
	    String password, String salt) {
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("method", "CommonAccount.mobileResetPassByToken");
	params.put("account", username);
	params.put("token", token);
	params.put("password", password);
	params.put("des", "0");
	
	LogUtil.debug("LoginUtils",
		"getResetPwdByTokenUrl params = " + params.keySet());
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getResetPwdByTokenUrl url built");
	return url;
    }
    
    /**
     * 发送短信验证码 condition 发送短信条件,1为mobile是用户名，2为mobile是手机号
     * 此处返回一个url用于发送请求到服务器
     * 
     * @param username
     * @param useUserName
     * @return url，username为null时返回null
     */
    public static String getSendSmsCodeUrl(final Context context, String username, boolean useUserName,
	    String salt) {
	// A null username returns null; an empty string still builds a URL.
	if (username == null) {
	    return null;
	}
	HashMap<String, String> params = new HashMap<String, String>();

	params.put("method", "CommonAccount.sendSmsCode");

	params.put("account", username);
	params.put("condition", useUserName ? "1" : "2");
	params.put("des", "0");
	
	LogUtil.debug("LoginUtils",
		"getSendSmsCodeUrl params = " + params);
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getSendSmsCodeUrl url = ", url);

	return url;
    }
    
    /**
     * 校验昵称
     * 
     * @param nickname
     * @return 错误信息，合法时返回null
     */
    public static String validateNickname(String nickname) {
	String error = null;
	// The checks run in order and the first failure wins: "1" reports too short rather than all
	// digits, "12345" reports all digits, and a 15-letter name that passes the earlier checks
	// reports too long.
	if (TextUtils.isEmpty(nickname)) {
	    error = ResourceStrings.getString(StringId.modify_nick_empty);
	} else if (nickname.length() < 2) {
	    error = ResourceStrings
		    .getString(StringId.modify_nick_too_short);
	} else if (TextUtils.isDigitsOnly(nickname)) {
	    error = ResourceStrings
		    .getString(StringId.modify_nick_allnumber);
	} else if (nickname.toUpperCase(Locale.getDefault()).startsWith(
		"360U")) {
	    // The prefix test uppercases with the default locale, so lower-case forms of the prefix
	    // are rejected as well; isReservedNickname applies the same test.
	    error = ResourceStrings
		    .getString(StringId.modify_nick_360U_start);
	} else if (nickname.length() > 14) {
	    error = ResourceStrings
		    .getString(StringId.modify_nick_too_long);
	}
	return error;
    }
    
    public static String getLoginUrlWithParams(String username,
	    String password, String fields, boolean isIgnoreCaptcha, String sc, String uc,int appId) {
	LogUtil.debug("LoginUtils", "username=" + username);
	LogUtil.debug("LoginUtils", "fields=" + fields);
	LogUtil.debug("LoginUtils",
		"ignoreCaptcha=" + isIgnoreCaptcha);
	LogUtil.debug("LoginUtils", "sc=" + sc);
	LogUtil.debug("LoginUtils", "uc=" + uc);
	LogUtil.debug("LoginUtils", "appId=" + appId);

	HashMap<String, String> params = new HashMap<String, String>();
	params.put("method", "UserIntf.login");
	params.put("des", "0");
	
	// With ignore_captcha set to 1, any sc and uc passed in are not sent; with 0 they are sent
	// only when both are non-empty.
	if (isIgnoreCaptcha) {
	    // 忽略验证码，不校验sc/uc
	    params.put("ignore_captcha", "1");
	} else {
	    // 不忽略验证码，需要校验sc/uc
	    params.put("ignore_captcha", "0");
	    if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
		params.put("sc", sc);
		params.put("uc", uc);
	    }
	}
	// 登录成功后，保持在线
	params.put("is_keep_alive", "1");

	params.put("username", username);
	params.put("password", password);

	if (!TextUtils.isEmpty(fields)) {
	    params.put("fields", fields);
	} 
	// Unlike the other builders, this one takes the app id from the caller instead of
	// DeviceUtil.getAppId.
	return UrlBuilder.build(params,appId);

    }
    
    /**
     * 获取cookie方式登录url
     */
    public static String getLoginUrlFromIntent(final Context context, 
	    final LoginInfo loginInfo, final Intent extras) {
	String salt = LoginIntentParser.getSalt(extras);
	return getCookieUrl(context, loginInfo, salt);
    }
    
    /**
     * get new pwd by sms code
     * @param context
     * @param username
     * @param token
     * @param password
     * @param salt
     * 		
     * @return pwd url
     */
    public static String getSetNewPwdBySmsCodeUrl(Context context, String username,
	    String token, String password, String salt) {
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("method", "CommonAccount.findAccountPwd");
	params.put("account", username);
	params.put("type", "2"); // 两步找回, 1密保 2短信
	params.put("smscode", token);
	params.put("newpwd", password);
	params.put("des", "0");
	
	LogUtil.debug("LoginUtils",
		"getSetNewPwdBySmsCode params = " + params.keySet());
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getSetNewPwdBySmsCode url built");
	return url;
    }
    
    public static boolean isReservedNickname(Context context, String nick){
	// nick must be non-null because it is uppercased without a check, using the default locale and
	// the same reserved prefix as validateNickname.
	return nick.toUpperCase(Locale.getDefault()).startsWith(
		"360U");
    }
    
    /**
     * 根据token自动登录
     * 
     * @return url，loginInfo为空或无token时返回null
     */
    public static String getLoginByTokenUrl(final Context context, 
	    final LoginInfo loginInfo, final Intent extras) {
	String salt = LoginIntentParser.getSalt(extras);
	// Without a token no URL is built and null is returned; otherwise the user name is sent as the
	// account together with the token.
	if (loginInfo == null || TextUtils.isEmpty(loginInfo.getToken())) {
	    return null;
	}
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("method", "CommonAccount.mobileLoginByToken");
	params.put("account", loginInfo.getUserName());
	params.put("token", loginInfo.getToken());
	params.put("des", "0");
	
	LogUtil.debug("LoginUtils",
		"getLoginByTockenUrl params = " + params.keySet());
	String url = UrlBuilder
		.build(params, DeviceUtil.getAppId(context));
	LogUtil.debug("LoginUtils",
		"getLoginByTockenUrl url built");
	return url;
    }
}
