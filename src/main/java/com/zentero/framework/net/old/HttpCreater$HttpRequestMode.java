package com.zentero.framework.net.old;

/**
 * 
 *         Http访问类型
 */
public enum HttpCreater$HttpRequestMode {
	/**
	 * Any value other than GET is sent as POST.
	 */
	POST, GET
}
