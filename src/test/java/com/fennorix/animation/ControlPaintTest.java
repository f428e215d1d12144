/*
 * Renders control trees and a bounds sprite with native Robolectric graphics and checks chosen
 * pixels. The scene tests set a scene on a running FrameCounter game, wait until it has been
 * drawn, and read a screenshot of the game's view. control is also used by ControlAnimationTest to
 * build its controls.
 */
package com.fennorix.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.engine.core.text.DigitFontStyle;
import com.fennorix.engine.module.sprite.BoundsSprite;
import com.fennorix.engine.module.sprite.Frame;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.asset.Graphics;
import com.fennorix.platform.entry.GameActivity;
import com.fennorix.platform.entry.GameActivityTest.FrameCounter;
import com.fennorix.platform.entry.GameState;
import com.fennorix.platform.entry.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.fennorix.platform.entry.GameActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlPaintTest {

    private ActivityController<FrameCounter> controller;

    private FrameCounter game;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(FrameCounter.class).setup().visible();
        game = controller.get();
        await(() -> game.getGameState() == GameState.RUNNING);
    }

    @After
    public void stop() {
        controller.pause();
    }

    /** What the game's view shows now, also written to target/NAME.png to be looked at. */
    static Bitmap screen(GameActivity game, String name) throws Exception {
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The bitmap takes the view's current size, so the view must already be laid out; a 0
        // width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The target directory must exist, or FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    /** Whether any pixel of the area has the colour. */
    static boolean shows(Bitmap shot, int color, int left, int top, int width, int height) {
        // Stops at the first match; the whole area must lie inside the bitmap, since getPixel
        // throws outside it.
        for (int x = left; x < left + width; x++) {
            for (int y = top; y < top + height; y++) {
                if (shot.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets only position, size and back colour; the animation tests pass 0 for the colour.
     */
    static Control control(int left, int top, int width, int height, int backColor) {
        Control control = new Control();
        control.setLeft(left);
        control.setTop(top);
        control.setWidth(width);
        control.setHeight(height);
        control.setBackColor(backColor);
        return control;
    }

    @Test
    public void theSceneShowsItsControlTree() throws Exception {
        SystemUtils.getInstance().getGameDataAddin().setFontStyles(new Object[] {new DigitFontStyle(Color.YELLOW, 28)});
        Scene scene = new Scene(game.getScreenWidth(), game.getScreenHeight());
        scene.setBackColor(0xff203040);
        Control panel = control(20, 20, 200, 120, Color.LTGRAY);
        panel.setBorderColor(Color.RED);
        scene.addControl(panel);
        Control clipped = control(150, 80, 100, 60, Color.GREEN);
        panel.addControl(clipped);
        Control removed = control(10, 10, 30, 30, Color.MAGENTA);
        panel.addControl(removed);
        panel.removeControl(removed);

        Control label = control(20, 160, 200, 30, Color.WHITE);
        label.getClientRectangle().width = 200;
        label.getClientRectangle().height = 30;
        label.setTextAlign((short) 32);
        label.setFontSize((byte) 16);
        label.setText("<color=c0c0c0>Grey </color><color=0000ff>Blue</color>");
        scene.addControl(label);
        Control plain = control(20, 200, 200, 50, Color.WHITE);
        plain.getClientRectangle().width = 200;
        plain.getClientRectangle().height = 50;
        plain.setTextAlign((short) 2048);
        plain.setText("Plain text wrapped\nin the control");
        scene.addControl(plain);
        Control shapes = control(20, 260, 200, 60, Color.WHITE);
        shapes.addFilledRectangle(10, 10, 40, 40, 0xff00ffff);
        shapes.addRectangle(60, 10, 40, 40, 0xffff0000);
        shapes.addLine(110, 10, 190, 50, 3, 0xff0000ff);
        scene.addControl(shapes);
        Control digits = control(20, 330, 200, 40, Color.BLACK);
        digits.setDigitalText(42, (short) 0);
        scene.addControl(digits);

        game.setScene(scene);
        int frames = game.frames;
        // Waiting for more than two further frames lets the new scene be drawn before the shot is
        // taken.
        await(() -> game.frames > frames + 2);
        Bitmap shot = screen(game, "controls");

        assertEquals(0xff203040, shot.getPixel(5, 5));
        // (20, 60) is on the panel's left edge; (60, 60) is inside it.
        assertEquals(Color.RED, shot.getPixel(20, 60)); // the panel's border
        assertEquals(Color.LTGRAY, shot.getPixel(60, 60));
        // Offset by the panel, clipped spans 170 to 270 across, but the panel ends at 220, so 210
        // shows the child and 230 shows the scene.
        assertEquals(Color.GREEN, shot.getPixel(210, 130)); // the child, inside the panel
        assertEquals(0xff203040, shot.getPixel(230, 130)); // and clipped outside it
        // removed would have covered 30 to 60 in both directions.
        assertFalse(shows(shot, Color.MAGENTA, 20, 20, 60, 60));
        // Only the right half of the label, 120 to 220 across, is searched for the blue part of
        // the text.
        assertTrue(shows(shot, Color.BLUE, 120, 160, 100, 30)); // <color=0000ff> text
        assertTrue(shows(shot, Color.BLACK, 20, 200, 200, 50)); // plain text
        // Shapes are placed relative to their control at (20, 260). The filled square covers 30 to
        // 70 across and 270 to 310 down. (80, 270) is the outline's corner, and its middle at
        // (100, 290) stays white because the outline is not filled.
        assertEquals(0xff00ffff, shot.getPixel(50, 290));
        assertEquals(0xffff0000, shot.getPixel(80, 270));
        assertEquals(Color.WHITE, shot.getPixel(100, 290));
        // The yellow comes from the DigitFontStyle set at the start of the test.
        assertTrue(shows(shot, Color.YELLOW, 20, 330, 200, 40)); // digits
    }

    @Test
    public void aChildStaysInsideTheClipOfAParentCutAtItsTopLeft() throws Exception {
        Scene scene = new Scene(game.getScreenWidth(), game.getScreenHeight());
        scene.setBackColor(Color.WHITE);
        Control parent = control(-50, -50, 100, 100, Color.LTGRAY); // shows from (0, 0) to (50, 50)
        // The child spans -10 to 90 in scene coordinates but must show only where it overlaps the
        // parent's visible 0 to 50.
        parent.addControl(control(40, 40, 100, 100, Color.GREEN));
        scene.addControl(parent);
        game.setScene(scene);
        int frames = game.frames;
        await(() -> game.frames > frames + 2);
        Bitmap shot = screen(game, "clipped");
        assertEquals(Color.GREEN, shot.getPixel(20, 20));
        assertEquals(Color.WHITE, shot.getPixel(55, 20));
        assertEquals(Color.WHITE, shot.getPixel(20, 55));
    }

    @Test
    public void boundsSpriteDrawsItsFrameAndIntersects() {
        // The assertions below bear out a drawn size of 20 by 30 and bounds of 10 by 10 at offset
        // (5, 10) from the sprite's position.
        Frame frame = new Frame((short) 20, (short) 30, (short) 5, (short) 10, (short) 10, (short) 10, Color.RED);
        BoundsSprite sprite = new BoundsSprite(new Frame[] {frame});
        sprite.setFrame((short) 0);
        sprite.setX((short) 40);
        sprite.setY((short) 30);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Sprite (40, 30) minus camera (10, 20) puts the frame at (30, 10), so it covers 30 to 49
        // across and 10 to 39 down, while (50, 10) stays 0.
        sprite.render(new Graphics(new Canvas(bitmap)), 10, 20); // camera at (10, 20)
        assertEquals(Color.RED, bitmap.getPixel(30, 10));
        assertEquals(Color.RED, bitmap.getPixel(49, 39));
        assertEquals(0, bitmap.getPixel(50, 10));
        assertEquals(30, sprite.getFrameHeight());
        assertTrue(sprite.intersects(54, 49, 5, 5)); // the bounds are (45, 40) to (55, 50)
        // A box that only touches the bounds' right edge at 55, or only their top-left corner,
        // does not count as intersecting.
        assertFalse(sprite.intersects(55, 40, 5, 5));
        assertFalse(sprite.intersects(40, 30, 5, 10));
    }
}
