/*
 * Event that carries a Control, stored and read back through a plain setter and getter.
 */
package com.fennorix.animation;

public final class ControlEvent extends Event {

    private Control control;


    public final void setControl(Control control) {
        this.control = control;
    }

    public final Control getControl() {
        return control;
    }
}
