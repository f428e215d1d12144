package com.zentero.framework.crashcatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One file of an upload and the name it is sent under. HttpSend names the form field by that
 * name itself, so the crash upload gives no parameter name and no content type (null).
 */
public class FormFile {

	private String mFileSendName;

	private File mFile;

	private InputStream mInStream;

	private byte[] mData;

	public FormFile(String fileSendName, File file, String parameterName, String contentType)
			throws FileNotFoundException {
		mFileSendName = fileSendName;
		mFile = file;
		mInStream = new FileInputStream(file);
	}

	public String getFileSendName() {
		return mFileSendName;
	}

	public File getFile() {
		return mFile;
	}

	public InputStream getInStream() {
		return mInStream;
	}

	/**
	 * @return the bytes of a part that has no file; null for a file part
	 */
	public byte[] getData() {
		return mData;
	}
}
