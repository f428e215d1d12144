package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest messages, whether customer service has news, and the guide's version.
 */
public class RecentMessageResult {

	public int errorCode;
	public String error;
	public final List<SystemMessage> messages = new ArrayList<SystemMessage>();
	public boolean hasCustomerService;
	public String guideVersion = "";
}
