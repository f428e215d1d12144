package com.zentero.framework.net.handler;

import java.io.IOException;

/**
 * 
 * 文件变动异常
 * 
 */
class FileResponseHandler$RemoteFileChangedException extends IOException {
	/**
	 * Raised when a resumed temp file no longer matches the server's total.
	 */
	private static final long serialVersionUID = -625128459854923234L;
}
