/*
 * Service that reads reporting settings at init and sends statistics from background threads:
 * tags, scores and extra data are posted as forms by small Runnable tasks that read this object's
 * package-visible fields, score pages are shown through GameSystem, protocol requests go to
 * ProtocolRequestTask, and asset updates run ResourceUpdateTask. init must run before any send or
 * report call, since platform, identity and the URLs are set there; dispose clears them again.
 * Each send starts a new Thread, so several tasks can read these fields at once.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.animation.UpdateListener;
import com.fennorix.engine.system.GameSystem;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.asset.AssetLoader;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.ResultListener;
import com.fennorix.platform.entry.PlatformType;
import com.fennorix.platform.net.DownloadListener;
import com.fennorix.platform.net.HttpCallback;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Properties;

/**
 * 统计数据管理&上报。
 * 
 */
public final class StatisticsReporter extends BaseService {
	/**
	 * Fields without modifiers are read directly by the task classes in this package.
	 */
	String gameName;
	String channel;
	String platform;
	String ipLocation;
	String url;
	String uploadUrl;
	String updateUrl;
	Identity identity;
	/**
	 * When false, only the "start" tag is sent; it is also cleared if hex encoding is unavailable.
	 */
	private boolean enabled;
	/**
	 * Reused by reportScore and reportProtocol to build query URLs; both clear it first.
	 */
	private StringBuffer buffer;
	private String recordUrl;

	/**
	 * Hex-encodes the UTF-16 big-endian bytes of str with no byte-order mark, two uppercase digits
	 * per byte, so "A" gives "0041". On an unsupported charset it disables reporting and returns
	 * what was built, an empty string.
	 */
	private String encodeHex(String str) {
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuffer sb = new StringBuffer("");
		try {
			byte[] bytes = str.getBytes("UnicodeBigUnmarked");
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xf0 before the shift keeps negative bytes from sign-extending into
				// an out-of-range index.
				sb.append(digits[(bytes[i] & 0xf0) >> 4]);
				sb.append(digits[bytes[i] & 15]);
			}
		} catch (UnsupportedEncodingException e) {
			enabled = false;
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public final void init() {
		buffer = new StringBuffer();
		try {
			InputStream istream = AssetLoader.openAsset("configs/",
					"statistics.config.xml");
			Properties p = new Properties();
			p.load(istream);
			istream.close();
			Application app = SystemUtils.getInstance().getApplication();

			// A missing ENABLE key throws NullPointerException, which skips the rest of init via
			// the catch below.
			enabled = p.getProperty("ENABLE").equalsIgnoreCase("true");

			// A system property, when set, overrides the config value; the three network URLs
			// follow the same pattern.
			url = System.getProperty("fennorix.tag.url", p.getProperty("URL"));

			// Properties.load reads ISO-8859-1, so the raw bytes are decoded again as UTF-8 to
			// recover non-Latin text from the file.
			channel = new String(p.getProperty("CHANNEL").getBytes(
					"ISO-8859-1"), "utf8");
			PlatformType type = Application.getPlatform();
			if (type == PlatformType.Android)
				platform = "android";
			else if (type == PlatformType.PC)
				platform = "pc";
			else if (type == PlatformType.iOS)
				platform = "ios";
			else
				platform = "unknown";

			// gameName is "game_" plus lowercase hex of the UTF-16 name, so "Ab" becomes
			// "game_00410062".
			gameName = "game_"
					+ encodeHex(
							new String(p.getProperty("GAME").getBytes(
									"ISO-8859-1"), "utf8")).toLowerCase();

			identity = new Identity(app);

			p.clear();
			istream = AssetLoader.openStream("network.bin");
			DataInputStream dis = new DataInputStream(istream);

			// network.bin holds three modified-UTF-8 strings in fixed order: upload, record,
			// update. readUTF runs even when a property overrides the value, so the stream
			// position stays correct for the next read.
			uploadUrl = System.getProperty("fennorix.upload.url", dis.readUTF());
			recordUrl = System.getProperty("fennorix.record.url", dis.readUTF());
			updateUrl = System.getProperty("fennorix.update.url", dis.readUTF());

			dis.close();
			istream.close();
		} catch (Exception e) {
			// Any failure leaves the later fields unset; enabled stays false if its line was not
			// reached.
			e.printStackTrace();
		}
	}

	@Override
	public final void update(Object time) {
	}

	// @formatter:off
	public final void sendTag(String tag, String value, HttpCallback listener) {
		boolean isStart = tag.equals("start");
		// Sent when enabled, or always for "start"; on the PC platform only "start" goes out.
		// platform must have been set by init, or this throws.
		if((enabled || isStart) && (!platform.equals("pc") || isStart)){
			// Tag names other than "fee" and "start" are hex-encoded, so "hp" becomes
			// "tag_00680070".
			if(!tag.equals("fee") && !isStart)
				tag = "tag_"+encodeHex(tag);
			else
				tag = "tag_" + tag;
			
			new Thread(new TagReportTask(this, tag, value, listener)).start();
			
		}
	}

	public final void sendScore(String scoreName, String value, HttpCallback listener) {
		// The IP location is looked up once, on the caller's thread, and cached; "unknown" is
		// cached when the lookup returns null, so it is not retried.
		if (ipLocation == null) {
			ipLocation = SystemUtils.getInstance().getIpLocation(true, true,
					true);
			if(ipLocation==null)
				ipLocation="unknown";
		}
		
		new Thread(new ScoreReportTask(this, scoreName, value, listener)).start();
	}

	public final void sendExtraData(HashMap map, HttpCallback listener, boolean replay) {
		if (ipLocation == null) {
			ipLocation = SystemUtils.getInstance().getIpLocation(true, true,
					true);
			if(ipLocation==null)
				ipLocation="unknown";
		}
		new Thread(new ExtraReportTask(this, map, listener, replay)).start();
	}
	
	@Override
	public final void dispose() {
		// Requires init to have created identity and buffer.
		identity.dispose();
		identity = null;
		channel = null;
		url = null;
		gameName = null;
		platform = null;
		ipLocation = null;
		uploadUrl = null;
		recordUrl = null;
		updateUrl = null;

		buffer.delete(0, buffer.length());
		buffer = null;
	}

	public final String getUuid() {
		return identity.getUuid();
	}

	public final Identity getIdentity() {
		return identity;
	}

	public final String getPlayerName() {
		return identity.getPlayerName();
	}

	public final void setPlayerName(String playerName) {
		identity.setPlayerName(playerName);
	}
	
	/**
	 * 配置上报数据url.
	 * 
	 * @param uploadURI:战报主机地址
	 * @param downloadURI:获取战报buffer或文件资源地址
	 */
	public final void setUploadDownloadURL(String uploadURI, String downloadURI) {
		uploadUrl = uploadURI;
		recordUrl = downloadURI;
	}

	/**
	 * 配置资源升级url.
	 * 
	 * @param updateURI:
	 *            资源升级地址
	 */
	public final void setUpdateURL(String updateURI) {
		updateUrl = updateURI;
	}

	// @formatter:on

	/**
	 * 战报查询.
	 * 
	 * @param scoreName:
	 *            不同游戏设置.
	 */
	public final void reportScore(String scoreName) {
		GameSystem system = SystemUtils.getInstance();
		Application app = system.getApplication();
		buffer.delete(0, buffer.length());
		// The page URL carries channel id, UUID, archive record id and score name appended as-is,
		// and GameSystem.show displays it.
		buffer.append(recordUrl).append("?AppName=").append(app.getChannelId());
		buffer.append("&UUID=").append(identity.getUuid());
		buffer.append("&recordID=").append(system.getGameArchiveRecordID());
		buffer.append("&scoreName=").append(scoreName);
		system.show(buffer.toString());
	}

	/**
	 * 战报回放.
	 * 
	 * @param protocol:
	 *            请求的协议.
	 * @param listener:
	 *            回调句柄.
	 */
	public final void reportProtocol(String protocol, ResultListener listener) {
		GameSystem system = SystemUtils.getInstance();
		buffer.delete(0, buffer.length());

		buffer.append(recordUrl).append("?UUID=").append(identity.getUuid());
		buffer.append("&recordID=").append(system.getGameArchiveRecordID());
		buffer.append("&protocol=").append(protocol);

		// The URL is copied into a String before the thread starts, so later reuse of buffer does
		// not affect this request.
		new Thread(new ProtocolRequestTask(this, buffer.toString(), listener)).start();
	}

	/**
	 * Update state shared with ResourceUpdateTask and ResourceUpdateListener: the task writes
	 * fileIndex, fileCount and currentFile, and the listener reads them for progress reports.
	 */
	UpdateListener listener;
	int fileIndex, fileCount;
	String currentFile;
	
	/**
	 * One task instance is reused; each startUpdate runs it on a new thread.
	 */
	private Runnable updateTask = new ResourceUpdateTask(this);

	DownloadListener progressListener = new ResourceUpdateListener(this);

	/**
	 * 资源更新.
	 * 
	 * @param listener:
	 *            回调句柄.
	 */
	public final void startUpdate(UpdateListener listener) {
		// listener is replaced before the thread starts; a second call while an update runs also
		// redirects the first update's callbacks.
		this.listener = listener;
		new Thread(updateTask).start();
	}
}
