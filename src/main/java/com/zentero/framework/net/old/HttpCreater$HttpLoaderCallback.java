package com.zentero.framework.net.old;

import org.json.JSONObject;

/**
 * HttpLoadThread also passes -1 for a cancelled POST and 5 for invalid JSON.
 */
public interface HttpCreater$HttpLoaderCallback {
	/**
	 * 
	 * @param ret
	 *            1为成功
	 * @param data
	 *            ret非1时为null
	 */
	public void callback(int ret, JSONObject data);
}
