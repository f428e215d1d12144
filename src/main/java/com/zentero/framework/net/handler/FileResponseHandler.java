/*
 * Downloads an HTTP response body into a ".tmp" file next to the target path and can resume a
 * partial download. The constructor prepares that temp file; when appending, it reads a 4-byte
 * position kept at the file's end and hands it to the request as the range start. processResponse
 * checks the reported size against the temp file and free space, then streams the body in from
 * that offset while reporting progress. On interruption it stores the reached position in the
 * trailer; on completion it cuts the trailer off and renames the file to the target path.
 */
package com.zentero.framework.net.handler;

import android.os.Environment;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.BaseHttpRequest;
import com.zentero.framework.net.BaseResponseHandler;
import com.zentero.framework.net.RequestExceptionManager;
import com.zentero.framework.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FileResponseHandler extends BaseResponseHandler {

	private static final String TAG = "FileResponseHandler";

	private final static String TMP = ".tmp";

	private File mTargetFile;

	private boolean mAppend;

	static {
		// Both failure types go on the manager's black list and are mapped from their classes to
		// error codes 10 and 5.
		RequestExceptionManager.addBlackList(SpaceNotEnoughException.class);
		RequestExceptionManager.addBlackList(RemoteFileChangedException.class);
		RequestExceptionManager.addErrorCodeMap(SpaceNotEnoughException.class,
				10);
		RequestExceptionManager.addErrorCodeMap(
				RemoteFileChangedException.class,
				5);
	}

	public FileResponseHandler(File outputFile) throws IOException {
		this(outputFile, false, null);
	}

	public FileResponseHandler(File outputFile, boolean append,
			BaseHttpRequest request) throws IOException {
		if (isExternalFile(outputFile.getAbsolutePath())
				&& !Utils.hasSDCard()) {
			throw new NoSdcardException();
		}
		if (!outputFile.getParentFile().exists()) {
			outputFile.getParentFile().mkdirs();
		}
		// A finished file left from an earlier run is removed here, so the final rename does not
		// meet an existing file.
		if (outputFile.exists()) {
			outputFile.delete();
		}
		File tempFile = new File(outputFile.getAbsolutePath() + TMP);
		// the last 4 bytes of a partial temp file hold the resume position
		if (!append || !tempFile.exists() || tempFile.length() < 4) {
			tempFile.delete();
			tempFile.createNewFile();
		} else {
			// request is only used in this branch, so the one-argument constructor, which passes
			// append false and a null request, never touches it.
			RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
			raf.seek(raf.length() - 4);
			// Example: a resumable temp file of 1004 bytes for a 1000-byte body is read at offset
			// 1000, and the int found there is the position the last run reached.
			request.setRange(raf.readInt());
			raf.close();
		}
		mTargetFile = tempFile;
		mAppend = append;
	}

	/**
	 * Prefers the total after '/' in Content-Range, so "bytes 200-999/1000" gives 1000. Otherwise
	 * it uses Content-Length, and it returns -1 when neither header is present or parses.
	 */
	private int getContentLength(Header[] headers) {
		int contentSize = -1;
		try {
			for (Header header : headers) {
				String name = header.getName().toLowerCase(Locale.US);
				if (name.contains("content-range")) {
					String value = header.getValue();
					return Integer.valueOf(value.substring(
							value.indexOf('/') + 1, value.length()));
				}
			}
			for (Header header : headers) {
				String name = header.getName().toLowerCase(Locale.US);
				if (name.contains("content-length")) {
					return Integer.valueOf(header.getValue());
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "number format error");
		}
		return contentSize;
	}

	/**
	 * For "bytes 200-999/1000" the text between the space and '-' gives 200. Without a
	 * Content-Range, or when it fails to parse, the result is 0.
	 */
	private int getContentStart(Header[] headers) {
		int size = 0;
		try {
			for (Header header : headers) {
				String name = header.getName().toLowerCase(Locale.US);
				if (name.contains("content-range")) {
					String value = header.getValue();
					return Integer.valueOf(value.substring(
							value.indexOf(' ') + 1, value.indexOf('-')));
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "number format error");
		}
		return size;
	}

	private boolean isExternalFile(String path) {
		return path.startsWith(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
	}

	/**
	 * Only paths under this prefix get the internal free-space check.
	 */
	private boolean isInternalFile(String path) {
		return path.startsWith("/data/data");
	}

	@Override
	public File processResponse(Header[] headers, HttpEntity entity) {
		long entityLength = -1;
		boolean unknownLength = false, isFileNew = false;
		boolean completed = false;
		InputStream instream = null;
		File targetFile = null;
		RandomAccessFile outStream = null;
		try {
			instream = entity.getContent();
			if (instream != null) {
				outStream = new RandomAccessFile(mTargetFile, "rw");
				try {
					entityLength = getContentLength(headers);
					unknownLength = entityLength == -1;
					// Measured before any truncation below, so a non-empty temp file of unknown
					// length still counts as not new.
					isFileNew = mTargetFile.length() == 0;
					// Without a known total there is no slot for the trailer, so resuming is
					// turned off and the whole answer replaces what the temp file held.
					if (unknownLength) {
						mAppend = false;
						outStream.setLength(0);
					}
					if (!isFileNew && mAppend) {
						// A resumed temp file must be the total plus the 4-byte trailer. A
						// mismatch means the remote size differs, so the partial file is dropped.
						if (mTargetFile.length() - 4 != entityLength) {
							mTargetFile.delete();
							throw new RemoteFileChangedException();
						}
					}
					if (isFileNew && !unknownLength) {
						if (isExternalFile(mTargetFile.getAbsolutePath())
								&& Utils.getAvailableExternalSize() < entityLength) {
							mTargetFile.delete();
							throw new SpaceNotEnoughException(
									"external space not enough. request for "
											+ entityLength
											+ " bytes , current available size is "
											+ Utils.getAvailableExternalSize());
						}
						if (isInternalFile(mTargetFile.getAbsolutePath())
								&& Utils.getAvailableInternalSize() < entityLength) {
							mTargetFile.delete();
							throw new SpaceNotEnoughException(
									"internal space not enough. request for "
											+ entityLength
											+ " bytes , current available size is "
											+ Utils.getAvailableInternalSize());
						}
					}
					if (isFileNew && !unknownLength) {
						// Reserves the full body plus 4 trailer bytes up front, giving the slot
						// where a cancelled run stores its position.
						outStream.setLength(entityLength + 4);
					}
					if (mAppend) {
						outStream.seek(getContentStart(headers));
					}
					byte[] tmp = new byte[1024];
					int count = 0;
					// index is an absolute file position that starts at the range start. This lets
					// progress and completion compare against the full total rather than the bytes
					// of this response.
					int index = getContentStart(headers);
					while ((count = instream.read(tmp)) != -1) {
						index += count;
						outStream.write(tmp, 0, count);
						sendResponseProgressMessage(index, (int) entityLength);
						// Checked after every chunk of up to 1024 bytes. With append on, the
						// reached position is written at offset entityLength, which is where the
						// constructor later reads it back.
						if (Thread.currentThread().isInterrupted()) {
							// 任务取消后的扫尾工作
							if (!mAppend) {
								deleteFile();
							} else {
								outStream.seek(entityLength);
								outStream.writeInt(index);
							}
							break;
						}
					}
					// Example: range start 200 plus 800 bytes read gives index 1000, which equals
					// the total of 1000.
					if (!Thread.currentThread().isInterrupted()
							&& (unknownLength || index == entityLength)) {
						completed = true;
					}
					if (completed && !unknownLength) {
						// Cuts off the 4-byte trailer so only the body remains.
						outStream.setLength(entityLength);
					}
				} finally {
					instream.close();
					outStream.close();
					if (completed) {
						// Dropping the last 4 characters removes ".tmp" and yields the path given
						// to the constructor.
						String targetPath = mTargetFile.getAbsolutePath();
						targetPath = targetPath.substring(0,
								targetPath.length() - 4);
						targetFile = new File(targetPath);
						mTargetFile.renameTo(targetFile);
						return targetFile;
					}

				}
			}
			// Reached when there is no content stream or the download did not complete, so the
			// caller gets the temp file.
			targetFile = mTargetFile;
		} catch (IOException e) {
			// T is inferred as RuntimeException, so the original IOException, including the custom
			// ones, leaves unwrapped without a throws clause.
			throw FileResponseHandler.<RuntimeException>rethrow(e);
		}
		return targetFile;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public void onSuccess(Header[] headers, File file) {

	}

	@Override
	public void onSuccess(Header[] headers, Object t) {
		onSuccess(headers, (File)t);
	}

	@Override
	public void onFailed(int errorCode) {

	}

	public boolean deleteFile() {
		if (mTargetFile != null && mTargetFile.exists()) {
			return mTargetFile.delete();
		}
		return false;
	}

	/**
	 * Refers to the temp path, so this returns null once a completed download has been renamed
	 * away.
	 */
	public File getFile() {
		if (mTargetFile != null && mTargetFile.exists()) {
			return mTargetFile;
		}
		return null;
	}

	/**
	 * Thrown by the constructor when the target lies under external storage and Utils reports no
	 * card.
	 */
	public static class NoSdcardException extends IOException {
		private static final long serialVersionUID = 4500387650301028238L;
	}

	/**
	 * 
	 * 文件变动异常
	 * 
	 */
	static class RemoteFileChangedException extends IOException {
		private static final long serialVersionUID = -625128459854923234L;
	}

	/**
	 * 
	 * 空间不足异常
	 * 
	 */
	static class SpaceNotEnoughException extends IOException {
		private static final long serialVersionUID = 8003819574154303043L;

		public SpaceNotEnoughException(String msg) {
			super(msg);
		}
	}
}
