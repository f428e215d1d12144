package com.qihoo.gamecenter.sdk.common.message;

/**
 * Gives the text of a message.
 */
public final class MessageResolver {

	private MessageResolver() {
	}

	public static String getString(MessageKey key) {
		return key.text;
	}
}
