package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the message list, with the unread ones among it counted.
 */
public class MessageListResult {

	public int errorCode;
	public String error;
	public boolean hasMore;
	public final List<SystemMessage> messages = new ArrayList<SystemMessage>();
	public int unreadCount;
	public final List<String> unreadIds = new ArrayList<String>();
}
