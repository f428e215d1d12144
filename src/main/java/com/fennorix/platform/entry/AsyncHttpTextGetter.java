package com.fennorix.platform.entry;

import com.badlogic.gdx.Input.TextInputListener;
import com.fennorix.platform.asset.DownloadCallback;

/**
 * Hands the text the user entered, or a cancel, to the callback.
 */
final class AsyncHttpTextGetter implements TextInputListener {

        final Application application;

        final DownloadCallback callback;

        AsyncHttpTextGetter(Application application, DownloadCallback callback) {
                this.application = application;
                this.callback = callback;
        }

        public void input(String text) {
                callback.onText(text);
        }

        public void canceled() {
                callback.onCancel();
        }
}
