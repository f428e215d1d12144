/*
 * Android activity base for a libGDX game that also serves as the GameHost. onCreate makes the
 * window fullscreen and prepares a wake lock. It then initializes SdkInitializer, ModuleLoader and
 * AssetLoader with this activity, builds Analytics and a GameController, and installs the
 * controller's view as the content. The wake lock is held between onResume and onPause. Touch,
 * scene and state calls go straight to the controller, and subclasses supply the abstract game and
 * input hooks. shutdown drops the listener, releases analytics and exits libGDX, and onDestroy
 * then kills the process; static helpers cover screenshots, platform type, version code and
 * properties.
 */
package com.fennorix.platform.entry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennorix.platform.analytics.Analytics;
import com.fennorix.platform.asset.AssetLoader;
import com.fennorix.platform.asset.Graphics;
import com.fennorix.platform.asset.ModuleLoader;
import com.fennorix.platform.asset.SdkInitializer;
import com.fennorix.platform.asset.TextInputCallback;
import com.fennorix.platform.host.GameHost;
import com.fennorix.platform.tracking.TrackingEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * {@link Application} 是负责和移动平台交互的基类。
 */
public abstract class Application extends AndroidApplication implements GameHost{

        /**
         * Created in onCreate; every method that delegates to it (touch forwarding, setScene,
         * getGameState) throws NullPointerException if called before onCreate has run.
         */
        private GameController controller;

        /**
         * Together with screenHeight, holds whatever setSize last stored; both stay 0 until
         * setSize is called, since nothing else writes them.
         */
        private int screenWidth;

        private int screenHeight;

        /**
         * Built in onCreate and set to null by shutdown, so sendEvent must not be called after
         * shutdown.
         */
        private Analytics analytics;

        /**
         * Stored by setListener and cleared by shutdown; downloadAsync receives its own listener
         * argument and does not read this field.
         */
        private TransferListener listener;

        /**
         * Init engine.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Android requires requestFeature before the content view is set, which happens at
                // the end of this method through setCurrentDisplay.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // FULL_WAKE_LOCK keeps the screen at full brightness while held; the lock is only
                // created here and is acquired and released by onResume and onPause.
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

                // The three static initializers receive this activity as their Context before
                // Analytics and the controller are created.
                SdkInitializer.init(this);
                ModuleLoader.init(this);
                AssetLoader.init(this);
                analytics = new Analytics(this);
                controller = new GameController(this);
                // initializeForView builds the libGDX view that drives the controller, and
                // setCurrentDisplay makes that view the activity's content.
                setCurrentDisplay(initializeForView(controller));
        }

        /**
         * Kills the process once the activity is destroyed.
         */
        protected void onDestroy() {
                super.onDestroy();
                // Killing the own process after the normal teardown discards all static state, so
                // the next launch starts in a fresh process.
                Process.killProcess(Process.myPid());
        }

        /**
         * Resume engine.
         */
        @Override
        protected void onResume() {
                super.onResume();
                // Wake locks are reference-counted by default, so this acquire must be balanced by
                // exactly one release in onPause.
                wakeLock.acquire();
        }

        /**
         * Pause engine.
         */
        @Override
        protected void onPause() {
                super.onPause();
                // Releases the lock taken in onResume; Android throws if a reference-counted lock
                // is released more often than it was acquired.
                wakeLock.release();
        }

        /**
         * Start engine.
         */
        @Override
        protected void onStart() {
                super.onStart();
        }

        /**
         * Stop engine.
         */
        @Override
        protected void onStop() {
                super.onStop();
        }

        /**
         * Together with onFrameEnd, an empty default that subclasses may override to run per-frame
         * work.
         */
        public void onFrameUpdate() {}

        public void onFrameEnd() {}

        public abstract void onViewport(float x, float y, float width, float height);

        public abstract void onKeyDown(int keycode);

        /**
         * Set size.
         */
        public void setSize(int width, int height) {
                screenWidth = width;
                screenHeight = height;
        }

        /**
         * Passes the coordinates and pressure unchanged to the controller, which must already
         * exist.
         */
        public final void forwardTouchDown(int x, int y, float pressure) {
                controller.onTouchDown(x, y, pressure);
        }

        public abstract void onGesture(int x, int y, int pressure);

        public abstract void onLayout(int l, int t, int w, int h);

        /**
         * Paints over the frame once its controls are painted.
         * 
         * @param g The frame's graphics.
         */
        public abstract void onPaint(Graphics g);

        /**
         * Set listener.
         * 
         * @param listener A listener.
         */
        public final void setListener(TransferListener listener) {
                this.listener = listener;
        }

        public final void setScene(Scene scene) {
                controller.setScene(scene);
        }

        /**
         * Overridden only to make posting a runnable to the libGDX render loop final; the
         * behaviour is the superclass's.
         */
        @Override
        public final void postRunnable(Runnable runnable) {
                super.postRunnable(runnable);
        }

        /**
         * Open a browser.
         * 
         * @param url Url of web page.
         */
        public void openUrl(String url) {
                // Any failure, such as a null url or no activity able to handle ACTION_VIEW, is
                // printed and swallowed, so callers get no error signal.
                try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public final void getTextInput(String title, String text,
                        TextInputCallback callback) {
                // The libGDX dialog is asynchronous: this returns at once, and the adapter hands
                // the result to the callback later.
                TextInputAdapter adapter = new TextInputAdapter(this, callback);
                Gdx.input.getTextInput(adapter, title, text);
        }

        /**
         * No-op default; subclasses that support downloads override it.
         */
        public void downloadAsync(String url, String filename, TransferListener listener) {}

        /**
         * No-op default; subclasses override it to forward tracking data.
         */
        public void trackEvent(String category, String action, String label,
                        TrackingEvent eve, int value, Object examId, boolean exosoul) {}

        /**
         * Write a file below the external storage directory.
         * 
         * @param root
         * @param filename
         * @param bytes
         * @return whether the file was written
         */
        public final boolean saveFile(String root, String filename, byte[] bytes) {
                // Builds <external storage>/hsgame/data/<package name><root>/<filename>; root is
                // appended without a separator, so it must start with "/", e.g. root "/saves" and
                // filename "a.dat" give …/data/<package>/saves/a.dat.
                String sdcardRootDir = Environment.getExternalStorageDirectory().toString();
                try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(sdcardRootDir).append("/hsgame/data/")
                                        .append(getPackageName()).append(root);
                        String savePath = sb.toString();
                        File file = new File(savePath);
                        // The mkdirs result is not checked; if the directory can't be made, the
                        // later file creation throws and the method returns false.
                        if (!file.exists()) {
                                file.mkdirs();
                        }
                        file = new File(savePath, filename);
                        if (!file.exists()) {
                                file.createNewFile();
                        }
                        // Opening the stream truncates the file, so earlier content is replaced.
                        // All errors are printed and answered with false.
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                                fos.write(bytes);
                                fos.flush();
                        } finally {
                                fos.close();
                        }
                        return true;
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return false;
        }


        /**
         * Send analytics event.
         * 
         * @param name Name of event.
         * @param arguments Arguments of event.
         */
        public final void sendEvent(String name, Object... arguments) {
                analytics.logEvent(name, arguments);
        }

        /**
         * Read a file and copy it into the app's files directory.
         * 
         * @param path
         * @param filename
         * @return byte[] bytes, or null on failure
         */
        public final byte[] loadFile(String path, String filename) {
                // Reads path+filename through AssetLoader, then writes the same bytes to
                // getFilesDir()+path+filename and returns them. If the source file doesn't exist,
                // it returns null without writing anything, and any exception also yields null.
                byte[] bytes = null;
                try {
                        String from = path + filename;
                        File file = AssetLoader.getFile(from);
                        if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                // The array is sized by available() and filled by one read call,
                                // so its length follows what available() reports for the opened
                                // file.
                                bytes = new byte[fis.available()];
                                fis.read(bytes);
                                fis.close();
                                // Paths are joined without separators, so path must begin and end
                                // with "/", e.g. path "/cfg/" and filename "x.json" copy to <files
                                // dir>/cfg/x.json.
                                path = getFilesDir().getPath() + path;
                                file = new File(path);
                                if (!file.exists()) {
                                        // mkdirs creates the missing parents too.
                                        file.mkdirs();
                                }
                                file = new File(path + filename);
                                if (!file.exists()) {
                                        file.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(bytes, 0, bytes.length);
                                fos.close();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                        bytes = null;
                }
                return bytes;
        }

        /**
         * @return false by default.
         */
        public boolean isDebugMode() {
                // Default for subclasses to override.
                return false;
        }

        /**
         * @return true by default.
         */
        public boolean isSoundEnabled() {
                return true;
        }

        /**
         * Current game state.
         * 
         * @return The state of current game.
         */
        public final GameState getGameState() {
                // Delegates to the controller, so this is valid only after onCreate.
                return controller.getGameState();
        }

        public abstract void onKeyUp(int keycode);

        public final void forwardTouchDrag(int x, int y, float pressure) {
                controller.onTouchDrag(x, y, pressure);
        }

        public abstract void onTouchUp(int x, int y, int pointer);

        /**
         * @return String channelId, null by default
         */
        public String getChannelId() {
                // null means no channel; subclasses override it to supply one.
                return null;
        }

        public abstract void onTouchMove(int x, int y, int pointer);

        public abstract void onScoreChange();

        public abstract void onLevelStart();

        public abstract void onLevelEnd();

        public abstract void onGameOver();

        public abstract void onPauseMenu();

        @Override
        public abstract void onHostCallback();

        public void restartGame() {
                // By default restarting only shuts down; nothing here relaunches the game.
                shutdown();
        }

        /**
         * Shutdown engine and application.
         */
        public final void shutdown() {
                // Order matters: the listener and analytics are dropped before libGDX is asked to
                // exit, and after this sendEvent and getListener no longer have valid targets.
                listener = null;
                analytics.release();
                analytics = null;
                Gdx.app.exit();
        }

		public final int getScreenWidth() {
			return screenWidth;
		}

		public final int getScreenHeight() {
			return screenHeight;
		}

		public final TransferListener getListener() {
			return listener;
		}

		public static int getDensity() {
			return Gdx.graphics.e();
		}

		/**
		 * Reads versionCode from the PackageManager for the running package.
		 */
		public static int getVersionCode() {
			// 0 when the package can't be read.
			try {
				Context context = Gdx.app;
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		public static Object getProperty(Object name, Object defaultValue){
			// name must be non-null because toString is called on it. A null defaultValue is passed
			// through as null.
			return AssetLoader.getProperty(name.toString(), defaultValue == null ? null : defaultValue.toString());
		}

		/**
		 * Maps the libGDX application type; any type other than Android, Desktop and iOS gives
		 * PlatformType.Unknown.
		 */
		public static PlatformType getPlatform() {
			com.badlogic.gdx.Application.ApplicationType type = Gdx.app.getType();
			if(type == com.badlogic.gdx.Application.ApplicationType.Android) return PlatformType.Android;
			if(type == com.badlogic.gdx.Application.ApplicationType.Desktop) return PlatformType.PC;
			if(type == com.badlogic.gdx.Application.ApplicationType.iOS) return PlatformType.iOS;
			return PlatformType.Unknown;
		}

		
		/**
		 * Obtained in onCreate; it is only used there, to create the wake lock.
		 */
		private PowerManager powerManager = null;
		
        /**
         * Created in onCreate; acquired in onResume and released in onPause.
         */
        private PowerManager.WakeLock wakeLock = null;
        
        /**
         * Thin wrapper over setContentView, called once from onCreate with the libGDX view.
         */
        public void setCurrentDisplay(View decor) {
    		setContentView(decor);
    	}
        
		/**
		 * Reads the current framebuffer, so it must run on the libGDX render thread that owns the
		 * GL context. The pixels are written as a temporary local PNG, decoded into a Bitmap, and
		 * re-encoded as a JPEG at quality 80 at <external storage>/screenshot.jpeg. It returns
		 * that File, or null on any failure.
		 */
		public static File captureScreenshot() {
			FileHandle screenshotFile;
			File file = null;
			Pixmap pixmap = null;
			try {
				screenshotFile = Gdx.files.local("screenshot.png");
				int w = Gdx.graphics.getWidth();
				int h = Gdx.graphics.getHeight();
				// Alignment 1 makes glReadPixels pack each row into exactly w*4 bytes, the row
				// stride the flip loop below relies on.
				Gdx.gl.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);

				pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
				ByteBuffer buffer = pixmap.getPixels();
				Gdx.gl.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

				// flip the rows vertically
				byte[] lines = new byte[w * h * 4];
				// GL returns rows bottom-up, so output row i takes source row h-i-1. With w=2 and
				// h=3, numBytes is 8: i=0 copies bytes 16–23 to offset 0, and i=2 copies bytes 0–7
				// to offset 16.
				int numBytes = w * 4;
				for (int i = 0; i < h; i++) {
					buffer.position((h - i - 1) * numBytes);
					buffer.get(lines, i * numBytes, numBytes);
				}
				// clear resets the position to 0, so put overwrites the pixmap's pixels from the
				// start with the flipped rows.
				buffer.clear();
				buffer.put(lines);

				PixmapIO.writePNG(screenshotFile, pixmap);
				pixmap.dispose();
				// Set to null after disposal so the catch block doesn't dispose it a second time.
				pixmap = null;
				Bitmap bitmap = BitmapFactory.decodeFile(screenshotFile.file().getAbsolutePath());
				String rootDir = Environment.getExternalStorageDirectory().toString();
				file = new File(rootDir+"/screenshot.jpeg");
				// Any earlier capture is deleted first, so each call replaces the previous JPEG.
				if (file.exists())  
					file.delete();  
				file.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
					bitmap.recycle();
				}
				// Only the temporary PNG is removed; the JPEG stays and is returned.
				screenshotFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				// Failure anywhere yields null, and the pixmap is freed if it wasn't already.
				file = null;
				if (pixmap != null)
					pixmap.dispose();
			}
			return file;
			
		}

		/**
		 * Random (version 4) UUID in the standard 36-character hyphenated form.
		 */
		public static String generateUuid() {
			return UUID.randomUUID().toString();
		}
		
		
}
