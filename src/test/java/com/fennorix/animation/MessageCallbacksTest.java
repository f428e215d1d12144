/*
 * Checks that control events reach a MessageDispatcher through four callback adapters, each built
 * from the dispatcher and a name and then handed to a control listener. A panel with one child is
 * driven through child-added, hide and show, touch and paint events in that order. Every receiver
 * writes into one shared list, so the expected list also fixes the order in which the events fire.
 */
package com.fennorix.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fennorix.engine.module.message.MessageDispatcher;
import com.fennorix.engine.module.message.callback.NamedCallback;
import com.fennorix.engine.module.message.callback.NamedResultCallback;
import com.fennorix.engine.module.message.callback.ReflectiveCallback;
import com.fennorix.engine.module.message.callback.ReflectiveDataCallback;
import com.fennorix.platform.asset.Graphics;
import com.fennorix.ui.core.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageCallbacksTest {

    /**
     * Written by both the Receiver and the dispatcher callbacks, so one assertion checks both the
     * payloads and their order.
     */
    private final List<String> seen = new ArrayList<>();

    /** A receiver whose method takes the touches of a control. */
    public class Receiver {
        void pressed(Object source, PointerState state) {
            seen.add("pressed " + state.getX() + "," + state.getY());
        }
    }

    @Test
    public void controlEventsReachTheDispatcherByName() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        for (String name : new String[] {"hidden", "added", "down", "painted"}) {
            dispatcher.register(name, new Callback() {
                public void invoke(Object... params) {
                    // Records the class of params[1], the payload, so the test checks which event
                    // type each adapter passes on, for example ControlEvent for a child added.
                    seen.add(name + " " + params[1].getClass().getSimpleName());
                }
            });
        }
        Control panel = ControlPaintTest.control(0, 0, 50, 50, 0);
        Control child = ControlPaintTest.control(10, 10, 20, 20, 0);
        panel.addChildAddedListener(new NamedCallback(dispatcher, "added"));
        panel.addControl(child);
        child.addVisibleAction(new NamedResultCallback(dispatcher, "hidden"));
        // Hiding and then showing both run the visible action, which gives the two "hidden Event"
        // entries.
        child.setVisible(false);
        child.setVisible(true);
        // The expected list shows this adapter reaching Receiver.pressed and the next one reaching
        // the dispatcher's "down" callback with the PointerState.
        child.addMouseDownListener(new ReflectiveCallback(dispatcher, new Receiver(), "pressed"));
        child.addMouseDownListener(new ReflectiveCallback(dispatcher, new Receiver(), "down"));
        PointerState touch = new PointerState();
        // The touch is at 15,12 on the panel and the child starts at 10,10, so the child sees
        // 15-10=5 and 12-10=2, as in "pressed 5,2".
        touch.setPosition(15, 12);
        panel.dispatchTouch(touch, 0, new Hashtable());
        // With a null receiver, the paint goes to the dispatcher's "painted" callback with the
        // RenderContext as payload.
        panel.addRedrawListener(new ReflectiveDataCallback(dispatcher, null, "painted"));
        RenderContext context = new RenderContext();
        // Painting needs graphics over a real 50x50 bitmap and a clip that covers the whole panel.
        context.setGraphics(new Graphics(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888))));
        context.setClipRectangle(0, 0, 50, 50);
        panel.paint(context);
        assertEquals(List.of("added ControlEvent", "hidden Event", "hidden Event", "pressed 5,2", "down PointerState",
                "painted RenderContext"), seen);
    }
}
