/*
 * Holds the login plugin's display texts as constants of one enum, each carrying a fixed text set
 * when the constant is created; getString just returns that text, so there is no Android resource
 * lookup and no choice by locale.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * The texts the login plugin shows, by id.
 */
public final class ResourceStrings {

	/**
	 * Each constant's name serves as its id, and the constructor stores its text once; adding a
	 * text means adding a constant here.
	 */
	public enum StringId {
		login_parent_guardianship_tip("家长监护"),
		network_not_connected("网络未连接，请检查网络设置"),
		pay_login_name_can_not_be_empty("帐号不能为空"),
		pay_login_name_or_pwd_error("帐号或密码错误"),
		pay_login_account_invalid("帐号无效"),
		pay_security_code_hint_tip("请输入验证码"),
		pay_security_code_error("验证码错误"),
		pay_login_fail("登录失败，请稍后重试"),
		pay_login_too_times("登录次数过多，请稍后再试"),
		pay_login_expiry("登录已过期，请重新登录"),
		serverret_autch_wronge_toomuch_times("验证错误次数过多，请稍后再试"),
		serverret_account_disabled("帐号已被禁用"),
		serverret_account_invalid("帐号不可用"),
		serverret_phonenum_empty("手机号不能为空"),
		serverret_phone_length("手机号长度不正确"),
		serverret_login_failed("登录失败"),
		modify_nick_empty("昵称不能为空"),
		modify_nick_too_short("昵称不能少于2个字"),
		modify_nick_allnumber("昵称不能全是数字"),
		modify_nick_360U_start("昵称不能以360U开头"),
		modify_nick_too_long("昵称不能多于14个字"),
		login_title("帐号登录"),
		login_account_hint("帐号/手机号"),
		login_password_hint("密码"),
		login_accounts("已登录过的帐号"),
		login_button("登录"),
		login_find_password("找回密码"),
		login_register("注册帐号"),
		login_one_key("一键登录"),
		login_one_key_tip("用本机手机号一键登录"),
		login_other_account("其他帐号登录"),
		login_progress("正在登录…"),
		login_auto_progress("正在自动登录："),
		login_switch_account("切换帐号"),
		login_waiting("请稍候…"),
		login_next("下一步"),
		login_confirm("确定"),
		login_password_empty("密码不能为空"),
		login_password_too_short("密码不能少于6位"),
		find_password_tip("输入帐号，验证码将发送到它绑定的手机"),
		find_password_account_hint("要找回密码的帐号"),
		sms_code_sent("验证码已发送至"),
		sms_code_hint("短信验证码"),
		new_password_hint("新密码（至少6位）"),
		register_360("注册新帐号"),
		register_nosim("未检测到SIM卡，请用其他手机号注册"),
		register_nophonenum("无法读取本机号码，请输入手机号注册"),
		register_phone_hint("手机号"),
		register_get_sms_code("获取验证码"),
		phone_registered("该手机号已注册："),
		phone_registered_login("直接登录"),
		phone_registered_find_password("忘记密码"),
		set_password_tip("为新帐号设置密码"),
		reset_password_tip("为帐号设置新密码"),
		register_name_hint("用户名"),
		register_button("注册"),
		register_by_name("用户名注册"),
		register_real_name("实名注册"),
		real_name_hint("真实姓名"),
		id_number_hint("身份证号码"),
		real_name_empty("请输入真实姓名"),
		id_number_invalid("身份证号码不正确"),
		profile_title("个人资料"),
		profile_account("帐号："),
		profile_nickname("昵称："),
		profile_modify_nick("修改昵称"),
		modify_nick_hint("新昵称（2到14个字）"),
		account_safe_title("帐号安全"),
		account_safe_phone("绑定手机："),
		account_safe_no_phone("未绑定手机"),
		/**
		 * The semicolon after the last constant ends the list before the enum's field and
		 * constructor.
		 */
		event_title("活动");

		/**
		 * Final and package-private, so only this file reads it, and no constant's text can change
		 * after loading.
		 */
		final String text;

		StringId(String text) {
			this.text = text;
		}
	}

	private ResourceStrings() {
	}

	/**
	 * Returns the text stored in the constant; passing null throws NullPointerException, since the
	 * field is read directly.
	 */
	public static String getString(StringId id) {
		return id.text;
	}
}
