/*
 * Listener that releases the control passed to it as the dispatch context, whatever event it
 * receives.
 */
package com.fennorix.animation;

final class ControlReleaseListener extends EventListener {

    final Control control;


    ControlReleaseListener(Control control) {
        this.control = control;
    }


    @Override
    public void handle(Object context, Event event) {
        ((Control) context).release();
    }
}
