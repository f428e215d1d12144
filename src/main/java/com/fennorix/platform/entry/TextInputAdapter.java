/*
 * Connects libGDX's text input dialog to a TextInputCallback: entered text goes to onText, a
 * cancel to onCancel.
 */
package com.fennorix.platform.entry;

import com.badlogic.gdx.Input.TextInputListener;
import com.fennorix.platform.asset.TextInputCallback;

/**
 * Hands the text the user entered, or a cancel, to the callback.
 */
final class TextInputAdapter implements TextInputListener {

        final Application application;

        final TextInputCallback callback;

        /**
         * Both are stored as given; a null callback only fails once input or canceled is called.
         */
        TextInputAdapter(Application application, TextInputCallback callback) {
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
