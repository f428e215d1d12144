/*
 * Pairs each SDK message key with one fixed text; MessageResolver.getString returns it, so no
 * locale lookup is involved.
 */
package com.qihoo.gamecenter.sdk.common.message;

/**
 * The SDK's messages that MessageResolver gives out.
 */
public enum MessageKey {
	network_not_connected("网络未连接，请检查网络设置"),
	pay_proceeding("支付处理中，请稍后查看结果"),
	pay_fail("支付失败"),
	sms_pay_sms_please_set_params("请设置短信支付的参数"),
	sms_pay_sms_only_support_fixed_amount("短信支付只支持固定金额"),
	sms_pay_sms_please_add_white("应用未加入短信支付白名单"),
	sms_pay_sms_not_work_on_air_mode("飞行模式下无法使用短信支付"),
	sms_pay_sms_only_support_cmcc("短信支付只支持中国移动用户");

	/**
	 * Package-private so MessageResolver, in this package, can read it directly.
	 */
	final String text;

	MessageKey(String text) {
		this.text = text;
	}
}
