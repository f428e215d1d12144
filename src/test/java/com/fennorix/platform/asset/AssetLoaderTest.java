/*
 * Checks AssetLoader's lookup order and local overrides, property loading with a later refresh
 * from the server, the shared texture cache with its reference counting, and font metrics. Setup
 * starts the local server, puts external storage under target/sdcard and brings up a visible
 * GameActivity. Overrides are written in packed form with ByteCipher.decode, and readBytes returns
 * the plain bytes, so a test writes and reads back the same array.
 */
package com.fennorix.platform.asset;

import android.graphics.Bitmap;
import android.os.Environment;

import com.fennorix.platform.codec.ByteCipher;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.GameActivity;

import localserver.GameServer;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.fennorix.platform.entry.GameActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetLoaderTest {

    private ActivityController<GameActivity> controller;

    private GameActivity game;

    @Before
    public void start() throws IOException {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        controller = Robolectric.buildActivity(GameActivity.class).setup().visible();
        game = controller.get();
    }

    /** Writes data, packed with the game's cipher, where a local override of the asset goes. */
    static void writeOverride(String name, byte[] data) throws IOException {
        // getFile gives the override path under external storage; its parent folders are created
        // first because they may not exist yet.
        File file = AssetLoader.getFile(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The data is packed before writing, so readBytes later yields the original, for
            // example {20} in and {20} out.
            out.write(ByteCipher.decode(data));
        }
    }

    @Test
    public void localOverrideWinsOverPackedAsset() throws IOException {
        String name = "characters/characters.bin";
        // Overrides live under external storage at hsgame/data/<package>/<name>.
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "hsgame/data/" + game.getPackageName() + "/" + name), AssetLoader.getFile(name));
        // The packed asset gives {16}, an override replaces it with {20}, and deleting the
        // override brings back {16}. A name with no asset gives null.
        assertArrayEquals(new byte[] {16}, AssetLoader.readBytes(name));
        writeOverride(name, new byte[] {20});
        assertArrayEquals(new byte[] {20}, AssetLoader.readBytes(name));
        AssetLoader.deleteFile(name);
        assertArrayEquals(new byte[] {16}, AssetLoader.readBytes(name));
        assertNull(AssetLoader.readBytes("no/such.bin"));
    }

    @Test
    public void propertyIsReadLocallyThenReplacedByTheServersNewerFile() throws Exception {
        // The local properties file in the files folder says hello, while the server's newer copy
        // says bonjour.
        File local = new File(game.getFilesDir(), "hsgame.properties");
        Files.write(local.toPath(), "greeting=hello\n".getBytes(StandardCharsets.UTF_8));
        GameServer.publish("hsgame.properties", "greeting=bonjour\n".getBytes(StandardCharsets.UTF_8));
        // Releasing and then initialising again makes the loader read the properties again.
        AssetLoader.release();
        AssetLoader.init(game);
        // The local value is available at once, and a missing key gives the default.
        assertEquals("hello", Application.getProperty("greeting", "none"));
        assertEquals("none", Application.getProperty("missing", "none"));
        // The server's file arrives later and replaces both the value and the local file's
        // content.
        await(() -> "bonjour".equals(Application.getProperty("greeting", "none")));
        assertEquals("greeting=bonjour\n", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void texturesAreSharedMadeOnTheRenderThreadAndFreedAtZero() throws Exception {
        // A 4x2 PNG is written as an override so that obtain can load it by name.
        Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        writeOverride("img/box.png", png.toByteArray());

        final ManagedTexture texture = ManagedTexture.obtain("img/box.png");
        // The texture is made asynchronously on the render thread, so the test waits until it
        // exists.
        await(() -> texture.getTexture() != null);
        assertEquals(4, texture.getWidth());
        assertEquals(2, texture.getHeight());
        // The same name returns the same cached instance, which also counts a second reference.
        assertSame(texture, ManagedTexture.obtain("img/box.png"));

        // After a pause the game makes its textures again.
        Object before = texture.getTexture();
        // A pause and resume makes the game build a new texture object for the same
        // ManagedTexture.
        controller.pause().resume();
        await(() -> texture.getTexture() != null && texture.getTexture() != before);

        // Two obtains mean two references: the first dispose keeps the texture, and the second
        // frees the texture and the pixmap, which the test waits for.
        texture.dispose();
        assertTrue(texture.getTexture() != null);
        texture.dispose();
        await(() -> texture.getTexture() == null && texture.pixmap == null);
        // Once freed, the name gets a fresh instance from obtain.
        assertNotSame(texture, ManagedTexture.obtain("img/box.png"));
        // A disposed cache gives way to a new one.
        TextureCache.getInstance().dispose();
        assertNotNull(ManagedTexture.obtain("img/box.png"));
        // Removes the override so the packed assets are back for other tests.
        AssetLoader.deleteFile("img/box.png");
    }

    @Test
    public void fontMetricsScaleWithTheSize() {
        FontRenderer font = CharacterFont.getInstance();
        // At size 32, "abc" is 48 wide, which is 16 per character, with a line height of 32 and an
        // ascent of 26.
        font.setSize(32);
        assertEquals(48, font.getStringWidth("abc"));
        assertEquals(32, font.getLineHeight());
        assertEquals(26, font.getAscent());
        font.setScale(1.5f, 1.5f);
        // A scale of 1.5 multiplies the width: 48·1.5 = 72.
        assertEquals(72, font.getStringWidth("abc"));
        font.dispose();
    }
}
