package com.fennorix.platform.entry;

import com.fennorix.platform.net.DownloadListener;

/**
 * The progress listener of {@link Application#downloadAsync}.
 */
public interface TransferListener extends DownloadListener {
}
