package com.zentero.framework.net.handler;

import java.io.IOException;

/**
 * 
 * 空间不足异常
 * 
 */
class FileResponseHandler$SpaceNotEnoughException extends IOException {
	private static final long serialVersionUID = 8003819574154303043L;

	/**
	 * The message records the requested and available byte counts.
	 */
	public FileResponseHandler$SpaceNotEnoughException(String msg) {
		super(msg);
	}
}
