/*
 * Builds a multipart/form-data request body whose length is known in advance. Text and stream
 * parts are encoded at once into an in-memory buffer. File parts keep their precomputed header
 * bytes and File, and are read only when writeTo runs. writeTo emits the buffer, then each file
 * part in the order added, then the closing boundary, and passes a running byte count and the
 * getContentLength total to the progress handler's sendRequestProgressMessage. Every part uses the
 * same random UUID boundary, which getContentType reports.
 */
package com.zentero.framework.net;

import com.zentero.framework.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * main function : multi-part entity body组合 已经把chunk disabled <br/>
 * para_n1 : Content-Disposition_Type : a string contains name, filename等 <br/>
 * para_n2 : mParamsBufferStream : contains the text and stream params <br/>
 * para_n3 : mFileParams : contain params of file <br/>
 * para_n4 : boundary : is a random string , here used uuid <br/>
 * para_n5 : Boundary parts for other text Parts : used as a spliter for
 * different parts<br/>
 * para_n6 : End Of request body ,tailer <br/>
 */
class HttpMultipartEntity implements HttpEntity {
	/**
	 * getBytes() without a charset uses the platform default; these strings are plain ASCII.
	 */
	final static byte CR_LF[] = "\r\n".getBytes();
	static final byte TRANSFER_ENCODING_8BIT[] = "Content-Transfer-Encoding: 8bit\r\n"
			.getBytes();
	private static final String TAG = "HttpMultipartEntity";
	static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
	private ByteArrayOutputStream mParamsBufferStream;
	private List mFileParams;
	private String mBoundary;
	/**
	 * Package-private so FileParam.createHeader can open its part with the same delimiter.
	 */
	byte mBoundarySplit[];
	private byte mBoundaryEnd[];
	private IResponseHandle mProgressHandler;
	/**
	 * Reset at the start of each writeTo, so progress restarts from zero on every write.
	 */
	private int mContentSize;
	private int mWrittenSize;

	HttpMultipartEntity(IResponseHandle handler) {
		mParamsBufferStream = new ByteArrayOutputStream();
		mFileParams = new ArrayList();
		// A fresh random UUID per entity, so each body has its own boundary.
		mBoundary = UUID.randomUUID().toString();
		mBoundarySplit = ("--" + mBoundary + "\r\n").getBytes();
		mBoundaryEnd = ("--" + mBoundary + "--\r\n").getBytes();
		mProgressHandler = handler;
	}

	private byte[] createContentDisposition(String key) {
		return ("Content-Disposition: form-data; name=\"" + key + "\"\r\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Key and file name are encoded as UTF-8 bytes, so non-ASCII names go into the part header as
	 * raw UTF-8.
	 */
	final byte[] createContentDisposition(String key, String fileName) {
		return ("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
				+ fileName + "\"\r\n").getBytes(StandardCharsets.UTF_8);
	}

	final byte[] createContentType(String contentType) {
		return ("Content-Type: " + contentType + "\r\n").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Called after each chunk is written; the handler's own throttling decides which of these
	 * running counts are delivered.
	 */
	final void updateProgress(int size) {
		mWrittenSize += size;
		if (mProgressHandler != null) {
			mProgressHandler.sendRequestProgressMessage(mWrittenSize,
					mContentSize);
		}
	}

	/**
	 * Only records the file. Its length is read in getContentLength and its bytes in writeTo, so
	 * the file has to exist and keep its size until the body is written.
	 */
	void addParam(String key, File file, String filename, String contentType) {
		FileParam fileparam = new FileParam(this, key, file, filename,
				contentType);
		mFileParams.add(fileparam);
	}

	void addParam(String paramName, String paramValue) {
		addParam(paramName, paramValue, "text/plain; charset=UTF-8");
	}

	/**
	 * Unlike the file overload, this copies the whole stream into memory now. The stream is closed
	 * in finally even on failure, and an IOException is rethrown unchecked.
	 */
	void addParam(String key, String fileName, InputStream inputstream, String contentType) {
		try {
			mParamsBufferStream.write(mBoundarySplit);
			mParamsBufferStream.write(createContentDisposition(key, fileName));
			mParamsBufferStream.write(createContentType(contentType));
			mParamsBufferStream.write(TRANSFER_ENCODING_8BIT);
			mParamsBufferStream.write(CR_LF);

			byte[] buffer = new byte[4096];
			int l = 0;

			for (; (l = inputstream.read(buffer)) != -1;) {
				mParamsBufferStream.write(buffer, 0, l);
			}

			mParamsBufferStream.write(CR_LF);
			mParamsBufferStream.flush();
		} catch (IOException ioe) {
			throw rethrow(ioe);
		} finally {
			try {
				inputstream.close();
			} catch (IOException ioexception) {
				LogUtil.w(TAG, "Cannot close input stream", ioexception);
			}
		}
	}

	/**
	 * 将一个键值对存入 buffer内<br/>
	 * 
	 * @param paramName <br/>
	 * @param paramValue <br/>
	 * @param charSet
	 *            Content-Type <br/>
	 */
	void addParam(String paramName, String paramValue, String charSet) {
		// Writes the part as boundary, disposition, Content-Type, blank line, value, CRLF; the
		// third argument is used as the whole Content-Type value. For example, addParam("a","1")
		// appends "--<uuid>\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Type:
		// text/plain; charset=UTF-8\r\n\r\n1\r\n". Write errors are logged, not thrown.
		try {
			mParamsBufferStream.write(mBoundarySplit);
			mParamsBufferStream.write(createContentDisposition(paramName));
			mParamsBufferStream.write(createContentType(charSet));
			mParamsBufferStream.write(CR_LF);
			mParamsBufferStream.write(paramValue.getBytes(StandardCharsets.UTF_8));
			mParamsBufferStream.write(CR_LF);
		} catch (IOException ioe) {
			LogUtil.e(TAG,
					"addParam to RequestParamBufferStream exception", ioe);
		}
	}

	public void consumeContent() {
		// do nothing
	}

	public InputStream getContent() {
		// not support
		return new ByteArrayInputStream(toString().getBytes());
	}

	public Header getContentEncoding() {
		return null;
	}

	/**
	 * The total is the buffered text and stream parts, plus each file part's header, file length
	 * and CRLF, plus the closing boundary. Example: 200 buffered bytes, a 150-byte header with a
	 * 1000-byte file, and a 42-byte end ("--" + 36-char UUID + "--\r\n") give 200 + 1152 + 42 =
	 * 1394. A negative part length returns -1.
	 */
	public long getContentLength() {
		long length = mParamsBufferStream.size();
		for (Iterator iterator = mFileParams.iterator(); iterator.hasNext();) {
			FileParam fileparam = (FileParam) iterator.next();
			long l = fileparam.getTotalLength();
			if (l < 0L) {
				LogUtil.e(TAG,
						"get FileParam length failed.");
				return -1L;
			}
			length += l;
		}

		length += mBoundaryEnd.length;
		return length;
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type",
				"multipart/form-data; boundary=" + mBoundary);
	}

	public boolean isChunked() {
		return false;
	}

	/**
	 * Repeatable because the buffer and the files are re-read on every writeTo call.
	 */
	public boolean isRepeatable() {
		return true;
	}

	public boolean isStreaming() {
		return false;
	}

	public void writeTo(OutputStream outputstream) {
		try {
			mWrittenSize = 0;
			// The total is recomputed on each write, so a repeated write reports progress against
			// a fresh size.
			mContentSize = (int) getContentLength();
			mParamsBufferStream.writeTo(outputstream);
			// The whole buffered section is reported as one progress step.
			updateProgress(mParamsBufferStream.size());
			for (Iterator iterator = mFileParams.iterator(); iterator.hasNext();) {
				FileParam fileparam = (FileParam) iterator.next();
				fileparam.writeTo(outputstream);
			}

			outputstream.write(mBoundaryEnd);
			updateProgress(mBoundaryEnd.length);
		} catch (IOException ioe) {
			throw rethrow(ioe);
		}

	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * 请求数据中有文件的部分的封装
	 */
	static class FileParam {

		/**
		 * Built once in the constructor and reused on every write.
		 */
		private byte mHeader[];
		private File mFile;
		final HttpMultipartEntity entity;

		public FileParam(HttpMultipartEntity entity, String key,
				File file, String fileName, String contentType) {

			// This assignment must come before createHeader, which reads the entity's boundary and
			// header builders.
			this.entity = entity;
			mHeader = createHeader(key, fileName, contentType);
			mFile = file;
		}

		/**
		 * description: create the head of the file part in the request body
		 * 
		 * @param key
		 * @param fileName
		 * @param type
		 * @return fileHeader
		 */

		private byte[] createHeader(String key, String fileName, String type) {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			try {
				bytearrayoutputstream.write(entity.mBoundarySplit);
				bytearrayoutputstream.write(entity.createContentDisposition(key,
						fileName));
				bytearrayoutputstream.write(entity.createContentType(type));
				bytearrayoutputstream.write(HttpMultipartEntity.TRANSFER_ENCODING_8BIT);
				bytearrayoutputstream.write(HttpMultipartEntity.CR_LF);
			} catch (IOException ioexception) {
				LogUtil.e(
						"HttpMultipartEntity",
						"FileParam createHeader to RequestParamBufferStream exception",
						ioexception);
			}
			return bytearrayoutputstream.toByteArray();
		}

		/**
		 * Must equal the bytes writeTo emits: the header, the file content and the trailing CRLF.
		 */
		public long getTotalLength() {
			return mFile.length() + HttpMultipartEntity.CR_LF.length
					+ mHeader.length;
		}

		/**
		 * description: combine the part(with file param) and write to the
		 * OutputStream
		 * 
		 * @param outputstream
		 */
		public void writeTo(OutputStream outputstream) throws IOException {

			outputstream.write(mHeader);
			entity.updateProgress(mHeader.length);
			// The file is opened only here, at write time, and closed in finally.
			FileInputStream fileinputstream = new FileInputStream(mFile);

			try {
				byte[] buffer = new byte[4096];
				int l = 0;

				for (; (l = fileinputstream.read(buffer)) != -1;) {
					outputstream.write(buffer, 0, l);
					entity.updateProgress(l);
				}

				outputstream.write(HttpMultipartEntity.CR_LF);
				entity.updateProgress(HttpMultipartEntity.CR_LF.length);
				outputstream.flush();
			} finally {
				try {
					fileinputstream.close();
				} catch (IOException ioexception) {
					LogUtil.w("HttpMultipartEntity",
							"Cannot close input stream", ioexception);
				}
			}
		}
	}

}
