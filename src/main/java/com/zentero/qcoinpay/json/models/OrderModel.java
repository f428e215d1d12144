package com.zentero.qcoinpay.json.models;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * The order and the paying user's account as the server tells them: each field is the answer's
 * value of the same name. Amounts are decimal texts ("10.00"), flags "Y" or "N".
 */
public class OrderModel {

	public String product_name;
	public String rec_amount;
	public String balance;
	public String hasmobilepwd;
	public String haspaypwd;
	/** "2" when a user without any password is to set a mobile pay password. */
	public String fsetpwdtype;
	public String qid;
	public String qcookie;
	public String tcookie;
	public String logName;
	public String user_bindphone;
	public String question_id;
	public String question_desc;

	public OrderModel(JSONObject record) {
		for (Field field : OrderModel.class.getFields()) {
			try {
				field.set(this, record.optString(field.getName()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
