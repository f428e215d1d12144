package com.fennorix.platform.asset;

/**
 * Answer of {@link com.fennorix.platform.entry.Application#getTextInput}: the text the user
 * entered, or a cancel.
 */
public interface TextInputCallback {
    void onText(String text);

    void onCancel();
}
