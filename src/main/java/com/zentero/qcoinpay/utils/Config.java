package com.zentero.qcoinpay.utils;

/**
 * The module's version, sent with its requests and shown on the pay page, and the "from" value
 * that names this client to the server.
 */
public final class Config {

	public static String OUT_VERSION = "1.0.0";

	public static String FROM = "qcoinpay_sdk";

	private Config() {
	}
}
