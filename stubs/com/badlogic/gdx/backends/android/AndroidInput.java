/*
 * Stand-in for libGDX's Android input (Gdx.input): the text input dialog the game asks for, and
 * the processor that the view's touches go to. The answer reaches the listener on the render
 * thread, as in the engine.
 */
package com.badlogic.gdx.backends.android;

import android.app.AlertDialog;
import android.widget.EditText;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Input.TextInputListener;

public final class AndroidInput {

    private final AndroidApplication app;

    private InputProcessor processor;

    AndroidInput(AndroidApplication app) {
        this.app = app;
    }

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    /** Shows a dialog titled title with the text to edit. */
    public void getTextInput(final TextInputListener listener, final String title, final String text) {
        app.runOnUiThread(() -> {
            final EditText field = new EditText(app);
            field.setText(text);
            new AlertDialog.Builder(app).setTitle(title).setView(field)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> app
                            .postRunnable(() -> listener.input(field.getText().toString())))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> app.postRunnable(listener::canceled))
                    .show();
        });
    }
}
