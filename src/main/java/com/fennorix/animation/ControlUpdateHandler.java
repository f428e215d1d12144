/*
 * Render callback that ignores its context and render data and calls onUpdate on the control given
 * at construction.
 */
package com.fennorix.animation;

final class ControlUpdateHandler extends RenderContextHandler {

    final Control control;


    ControlUpdateHandler(Control control) {
        this.control = control;
    }


    @Override
    public void render(Object context, RenderContext event) {
        control.onUpdate();
    }
}
