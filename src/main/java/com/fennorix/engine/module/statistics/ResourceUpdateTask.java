/*
 * Checks local assets against a remote list and downloads the ones that are missing or changed.
 * The list address comes from two chained posts, the reply is split into a base URL and a JSON
 * list, each local file's MD5 is compared, then differing files are downloaded in order while
 * progress state is published on the reporter. Completion and errors go to the reporter's
 * UpdateListener.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.platform.asset.AssetLoader;
import com.fennorix.platform.net.HttpUtils;
import com.fennorix.platform.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResourceUpdateTask implements Runnable {
	final StatisticsReporter reporter;
	
	ResourceUpdateTask(StatisticsReporter r) {
		reporter = r;
	}

	@Override
	public final void run() {
		try {
			// 先请求跳转地址, 再请求其返回的地址获取文件列表.
			String jsonURL = HttpUtils.postAndRead(
					HttpUtils.postAndRead(reporter.updateUrl).toString())
					.toString();

			// The reply is a base URL, "#", then JSON; a reply without "#" makes strings[1] throw,
			// which ends in onError.
			String[] strings = jsonURL.split("#");

			String baseUrl = strings[0];// 基础访问地址.
			JSONObject obj = new JSONObject(strings[1]);

			JSONArray jsonArray = (JSONArray) obj.get("Array");
			List list = new ArrayList();
			List sums = new ArrayList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String md5 = (String) json.get("md5");
				String fileName = json.getString("file");
				// Names that are absolute, rooted, contain a colon or have a ".." segment are
				// skipped, so no entry can point outside a relative asset path.
				if (!isRelativeAssetPath(fileName)) {
					continue;
				}
				byte[] bytes = AssetLoader.readBytes(fileName);
				// A missing local file (null bytes) or an MD5 mismatch queues the file; sums keeps
				// the expected hash at the same index as list.
				if (bytes == null
					|| !Md5Utils.md5(bytes).equals(md5)) {
					list.add(fileName);
					sums.add(md5);
				}
			}
			
			reporter.fileCount = list.size();
			for (int i = 0; i < reporter.fileCount; i++) {
				reporter.fileIndex = i;
				reporter.currentFile = (String) list.get(i);
				File file = AssetLoader.getFile(reporter.currentFile);
				file.getParentFile().mkdirs();
				// The hash is rechecked only when downloadFile returns true; a false return skips
				// the file without a recheck.
				if (HttpUtils.downloadFile(baseUrl
						+ reporter.currentFile, file, reporter.progressListener)
						&& !Md5Utils.md5(AssetLoader.readBytes(reporter.currentFile)).equals(sums.get(i))) {
					// 内容与列表中的md5不符: 删除, 不留在资源中.
					file.delete();
					reporter.progressListener.onFailed("md5 mismatch: " + reporter.currentFile);
				}
			}
			// onComplete is called even when some files failed their check.
			if (reporter.listener != null)
				reporter.listener.onComplete();
			list.clear();
			reporter.currentFile = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (reporter.listener != null)
				reporter.listener.onError(e.toString());
		}
	}

	private static boolean isRelativeAssetPath(String name) {
		if (name == null || name.length() == 0 || new File(name).isAbsolute()
				|| name.startsWith("/") || name.startsWith("\\")
				|| name.indexOf(':') >= 0) {
			return false;
		}
		// Splits on both slash and backslash, so "a\..\b" is rejected just like "a/../b".
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

}
