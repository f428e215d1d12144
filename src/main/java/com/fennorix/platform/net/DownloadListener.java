package com.fennorix.platform.net;

/**
 * HttpUtils.downloadFile calls these on the caller's thread; contentLength may be -1.
 */
public interface DownloadListener {

	/**
	 * 下载过程回调
	 * 
	 * @param currentLength
	 *            当前下载的长度
	 * @param contentLength
	 *            文件总长度
	 */
	public void onProgress(int currentLength, int contentLength);

	/**
	 * 下载完成
	 */
	public void onFinished();

	/**
	 * 下载失败
	 * 
	 * @param errorInfo
	 */
	public void onFailed(String errorInfo);

}
