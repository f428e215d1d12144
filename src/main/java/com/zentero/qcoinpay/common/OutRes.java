/*
 * Gives the module's user-facing texts from a fixed array instead of Android resources, so they do
 * not change with the device locale. Callers pass an id constant from the nested string class to
 * getString, which reads TEXTS at that index. The ids and the array are linked only by position.
 */
package com.zentero.qcoinpay.common;

/**
 * The module's texts. Each id of OutRes.string is the index of its text in TEXTS.
 */
public final class OutRes {

	/**
	 * Never instantiated; every member is static.
	 */
	private OutRes() {
	}

	/**
	 * The ids run from 0 to 76 with no gaps, one for each entry of TEXTS. A new text must be
	 * appended to TEXTS and given the next id, 77. Inserting one in the middle would shift every
	 * later text onto the wrong id.
	 */
	public static final class string {
		public static final int alipay_wap_error = 0;
		public static final int app_title = 1;
		public static final int bind_mobile = 2;
		public static final int bind_mobile_hint1 = 3;
		public static final int bind_phone = 4;
		public static final int cancel = 5;
		public static final int confirm = 6;
		public static final int dialog_loading = 7;
		public static final int enter_ccode = 8;
		public static final int enter_identify = 9;
		public static final int enter_mobile_hint = 10;
		public static final int enter_pwd_hint = 11;
		/**
		 * Different ids can hold equal texts, as error_pwd_none (12) and tip_paypwd (57) do.
		 * Editing one entry leaves the other unchanged.
		 */
		public static final int error_pwd_none = 12;
		public static final int error_set_identify = 13;
		public static final int error_set_pwd_none = 14;
		public static final int force_logout = 15;
		public static final int forget_mobile_pwd = 16;
		public static final int get_identify = 17;
		public static final int goback = 18;
		public static final int identify_ori = 19;
		public static final int identify_reques_fail = 20;
		public static final int identify_sended = 21;
		public static final int identify_will_send = 22;
		public static final int mobile_pwd = 23;
		public static final int mobile_pwd_enabled = 24;
		public static final int mobile_pwd_hint1 = 25;
		public static final int mobile_pwd_hint2 = 26;
		public static final int mobile_pwd_hint3 = 27;
		public static final int mp_check_fail = 28;
		public static final int next_step = 29;
		public static final int pay_amount = 30;
		public static final int paymode_360coin = 31;
		public static final int paymode_360coin_reset = 32;
		public static final int paymode_btn_nor = 33;
		public static final int process_loading = 34;
		public static final int reget_identify = 35;
		public static final int reget_identify_s = 36;
		public static final int result_msg_back = 37;
		public static final int result_msg_card_title = 38;
		public static final int result_msg_content = 39;
		public static final int result_msg_order = 40;
		public static final int result_msg_title = 41;
		public static final int retry = 42;
		public static final int set_mobile_pwd = 43;
		public static final int set_mobile_pwd_succ = 44;
		public static final int set_pwd_outoftime = 45;
		public static final int tip_answer_des_new = 46;
		public static final int tip_bi = 47;
		public static final int tip_findpassword = 48;
		public static final int tip_forget_answer = 49;
		public static final int tip_logname = 50;
		public static final int tip_logpwd = 51;
		public static final int tip_nomobilepwd = 52;
		public static final int tip_nomore = 53;
		public static final int tip_nomore2 = 54;
		public static final int tip_nomore3 = 55;
		public static final int tip_nopaypwd = 56;
		public static final int tip_paypwd = 57;
		public static final int tip_product = 58;
		public static final int tip_pwd_des_new = 59;
		public static final int tip_qcoin_amount = 60;
		public static final int tip_setmobilepwd = 61;
		public static final int tip_setpay_pwd = 62;
		public static final int tip_setpaypwd = 63;
		public static final int tip_setsafe_answer = 64;
		public static final int tip_setsafe_question = 65;
		public static final int tip_sure_commit = 66;
		public static final int tip_surepay_pwd = 67;
		public static final int tip_yuan = 68;
		public static final int user_login_error = 69;
		/**
		 * From mp_too_simple on, the ids no longer follow alphabetical order. These texts must
		 * stay at the matching positions at the end of TEXTS.
		 */
		public static final int version_start = 70;
		public static final int mp_too_simple = 71;
		public static final int pwd_not_same = 72;
		public static final int pwd_length = 73;
		public static final int pwd_same_as_login = 74;
		public static final int exit_pay = 75;
		/**
		 * The highest id; TEXTS must therefore hold exactly 77 entries.
		 */
		public static final int net_error = 76;
	}

	/**
	 * The entries are in id order. The trailing comment on each entry only names its id for
	 * readers; nothing checks it, so a reordered line silently gives the wrong text.
	 */
	private static final String[] TEXTS = {
		"页面加载失败", // alipay_wap_error
		"360币支付", // app_title
		"绑定手机号", // bind_mobile
		"手机号将用于设置和找回手机支付密码", // bind_mobile_hint1
		"已绑定手机：", // bind_phone
		"取消", // cancel
		"确定", // confirm
		"加载中...", // dialog_loading
		"请输入手机验证码", // enter_ccode
		"请输入验证码", // enter_identify
		"请输入11位手机号", // enter_mobile_hint
		"请输入手机支付密码", // enter_pwd_hint
		"请输入支付密码", // error_pwd_none
		"验证码格式不正确", // error_set_identify
		"请填写完整的信息", // error_set_pwd_none
		"登录已失效，请重新登录", // force_logout
		"忘记密码", // forget_mobile_pwd
		"获取验证码", // get_identify
		"返回", // goback
		"点击获取验证码，验证码将发送到绑定的手机", // identify_ori
		"验证码发送失败，请重新获取", // identify_reques_fail
		"验证码已发送至手机：", // identify_sended
		"验证码将发送至手机号：", // identify_will_send
		"手机支付密码", // mobile_pwd
		"已开启，支付时输入6位数字密码即可", // mobile_pwd_enabled
		"请设置6位数字手机支付密码，不能是相同或连续的数字", // mobile_pwd_hint1
		"设置后支付时只需输入6位数字密码", // mobile_pwd_hint2
		"请再次输入手机支付密码", // mobile_pwd_hint3
		"请输入6位数字密码", // mp_check_fail
		"下一步", // next_step
		"支付金额：", // pay_amount
		"360币支付", // paymode_360coin
		"找回支付密码", // paymode_360coin_reset
		"确认支付", // paymode_btn_nor
		"正在处理，请稍候...", // process_loading
		"重新获取", // reget_identify
		"秒后重新获取", // reget_identify_s
		"返回游戏", // result_msg_back
		"支付请求已提交", // result_msg_card_title
		"到账可能有延迟，请稍后查看", // result_msg_content
		"订单号：", // result_msg_order
		"支付成功", // result_msg_title
		"重试", // retry
		"设置手机支付密码", // set_mobile_pwd
		"手机支付密码设置成功", // set_mobile_pwd_succ
		"操作超时，请重新设置", // set_pwd_outoftime
		"密保答案用于找回支付密码，请牢记", // tip_answer_des_new
		"个", // tip_bi
		"忘记密码？", // tip_findpassword
		"忘记密保答案请联系客服", // tip_forget_answer
		"帐号：", // tip_logname
		"请输入登录密码", // tip_logpwd
		"设置手机支付密码后才能使用360币支付", // tip_nomobilepwd
		"360币余额不足", // tip_nomore
		"请登录", // tip_nomore2
		"充值后再来支付", // tip_nomore3
		"设置支付密码后才能使用360币支付", // tip_nopaypwd
		"请输入支付密码", // tip_paypwd
		"商品名称：", // tip_product
		"支付密码为6-18位，不能与登录密码或帐号相同", // tip_pwd_des_new
		"360币余额：", // tip_qcoin_amount
		"设置手机支付密码", // tip_setmobilepwd
		"请设置支付密码", // tip_setpay_pwd
		"设置支付密码", // tip_setpaypwd
		"密保答案", // tip_setsafe_answer
		"密保问题", // tip_setsafe_question
		"确认提交", // tip_sure_commit
		"请再次输入支付密码", // tip_surepay_pwd
		"元", // tip_yuan
		"登录信息获取失败", // user_login_error
		"版本：", // version_start
		"密码不能是相同或连续的数字", // mp_too_simple
		"两次输入的密码不一致", // pwd_not_same
		"支付密码长度应为6-18位", // pwd_length
		"支付密码不能与帐号或登录密码相同", // pwd_same_as_login
		"确定放弃本次支付吗？点击空白处继续支付", // exit_pay
		"网络异常，请稍后重试", // net_error
	};

	/**
	 * A plain array index with no check. For example, getString(OutRes.string.cancel) returns
	 * TEXTS[5], and an id below 0 or above 76 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getString(int id) {
		return TEXTS[id];
	}
}
