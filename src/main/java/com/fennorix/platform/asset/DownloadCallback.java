package com.fennorix.platform.asset;

/**
 * Answer of {@link com.fennorix.platform.entry.Application#downloadWithCallback}: the text the user
 * entered, or a cancel.
 */
public interface DownloadCallback {
    void onText(String text);

    void onCancel();
}
