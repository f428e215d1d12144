package com.zentero.framework.net.handler;

import java.io.IOException;

/**
 * Thrown for external-storage targets when no SD card is present.
 */
public class FileResponseHandler$NoSdcardException extends IOException {
	private static final long serialVersionUID = 4500387650301028238L;
}
