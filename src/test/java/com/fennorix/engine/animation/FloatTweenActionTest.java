/*
 * Checks that FloatTweenAction splits a tween into one step per added action, calling the action
 * and then setting the target to that step's end. With four actions, 20 to 100 gives steps of 20
 * (20>40, 40>60, 60>80, 80>100), and each step passes the last argument, 300, through unchanged as
 * extra.
 */
package com.fennorix.engine.animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FloatTweenActionTest {

    @Test
    public void eachActionTakesOneStepOfTheTween() {
        final List<String> seen = new ArrayList<>();
        AnimationTarget target = new AnimationTarget() {
            public void setValue(int value) {
                seen.add("value " + value);
            }
        };
        FloatTweenAction tween = new FloatTweenAction();
        for (int i = 0; i < 4; i++) {
            tween.addAction(new Action() {
                public void onStep(AnimationTarget on, float from, float to, Object extra) {
                    seen.add("step " + (int) from + ">" + (int) to + " " + extra);
                }
            });
        }
        tween.tweenStep(target, 20f, 100f, 300);
        assertEquals(List.of("step 20>40 300", "value 40", "step 40>60 300", "value 60",
                "step 60>80 300", "value 80", "step 80>100 300", "value 100"), seen);
        // A second run on the same tween, from 0 to 40, still ends at its own end value, so no
        // state from the first run carries over.
        seen.clear();
        tween.tweenStep(target, 0f, 40f, 300);
        assertEquals("value 40", seen.get(seen.size() - 1));
    }
}
