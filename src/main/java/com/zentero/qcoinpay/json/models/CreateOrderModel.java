package com.zentero.qcoinpay.json.models;

import android.content.Intent;

/**
 * What the game's pay screen asks to buy, from its intent: the amount in fen, the product and the
 * paying user.
 */
public class CreateOrderModel {

	public final String amount;
	public final String product_name;
	public final String qihoo_user_id;

	public CreateOrderModel(Intent intent) {
		amount = intent.getStringExtra("amount");
		product_name = intent.getStringExtra("product_name");
		qihoo_user_id = intent.getStringExtra("qihoo_user_id");
	}
}
