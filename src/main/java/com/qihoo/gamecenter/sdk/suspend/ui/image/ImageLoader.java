/*
 * Singleton that shows images in ImageViews by key. display first checks two in-memory caches. On
 * a miss it records an ImageRequest in pendingViews and calls refreshPending. For each pending
 * key, refreshPending either starts decoding a file ImageCache already has, through the callback,
 * loadBitmap, BitmapLoadTask and ImageHandler, or submits an ImageDownloadTask to a two-thread
 * pool. That task reports back through the same callback. release shuts the pool down, empties the
 * pending map and recycles cached bitmaps.
 */
package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.suspend.net.image.ImageDownloadTask;
import com.qihoo.gamecenter.sdk.suspend.net.image.ImageLoadCallback;
import com.qihoo.gamecenter.sdk.suspend.res.image.ImageCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 图片加载控制器，将图片加载、解压缩缓存进行逻辑处理
 */
public class ImageLoader {
	
	//线程池
	private ScheduledExecutorService executor;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	//图片控件队列
	Map pendingViews = new HashMap();
	//图片缓存Map，解码线程写入
	Map bitmapCache = new ConcurrentHashMap();
	/**
	 * Holds the compressed copies, while bitmapCache holds the originals for both kinds of
	 * request.
	 */
	Map compressedCache = new ConcurrentHashMap();
	//图片加载回调
	ImageLoadCallback loadCallback;
	Handler handler;
	Context context;
	
	private static ImageLoader instance; 

	/**
	 * The context passed on the first call is kept. Later calls return the same instance and
	 * ignore ctx.
	 */
	public static ImageLoader getInstance(Context ctx) {
		if(null != instance) {
			return instance;
		}
		instance = new ImageLoader(ctx);
		return instance;
	}
	
	private ImageLoader(Context ctx) {
		// Handler() binds to the Looper of the constructing thread, so the first getInstance must
		// run on a thread that has one. The handler's messages then run on that thread.
		handler = new ImageHandler(this);
		loadCallback = new ImageLoadCallbackAdapter(this);
		if(null != ctx) {
			context = ctx;
		}
	}

	void submitLoad(String key, Context ctx) {
		// The pool is created lazily, and it is created again after release sets it to null.
		if(null == executor) {
			executor = Executors.newScheduledThreadPool(2);
		}
		executor.submit(new ImageDownloadTask(ctx, key, loadCallback));
	}
	/**
	 * 刷新图片队列
	 */
	public void refreshPending() {
		synchronized (ImageLoader.class) {
			Set keys = pendingViews.keySet();
			if (!keys.isEmpty()) {
				Iterator iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// A non-empty path means ImageCache already holds the file, so no download is
					// needed.
					String path = ImageCache.getInstance().getFilePath(key);
					if (!TextUtils.isEmpty(path)) {
						// onLoaded returns true only when the request has a view and the file
						// exists. In that case it has already started loadBitmap.
						if(loadCallback.onLoaded(path, key, 0)) {
							// onLoaded has started the decode. If the request is gone now, message
							// what 1 tells the handler to drop the key.
							ImageRequest pending = (ImageRequest) pendingViews.get(key);
							if(null == pending) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = key;
								handler.sendMessage(msg);
							}
						} else {
							// The file could not be used, so it is fetched again.
							submitLoad(key, context);
						}
 					} else {
						submitLoad(key, context);
					}
				}
			}
		}
	}
	
	/**
	 * 显示图片
	 * @param key
	 * @param view
	 * @param compress
	 */
	public void display(String key, ImageView view, boolean compress) {
		// An empty key is ignored and the view is left unchanged.
		if(!TextUtils.isEmpty(key)) {
			boolean notCached = true;
			// The caches are checked strictly by mode. For example, display("k", v, true) misses
			// even when bitmapCache holds "k", and the request goes pending.
			if(compress) {
				Bitmap bmp = (Bitmap) compressedCache.get(key);
				if(null != bmp) {
					view.setImageBitmap(bmp);
					notCached = false;
				}
			} else {
				Bitmap bmp = (Bitmap) bitmapCache.get(key);
				if(null != bmp) {
					view.setImageBitmap(bmp);
					notCached = false;
				}
			}
			
			if(notCached) {
				final ImageRequest req = new ImageRequest();
				req.setView(view);
				req.setCompressed(compress);
				// A later display for the same key replaces the earlier request, so only the
				// newest view receives the bitmap.
				pendingViews.put(key, req);
				// refreshPending walks every pending key, not just this one, so older keys are
				// tried again as well.
				refreshPending();
			}
		}
	}
	
	public void loadBitmap(final String url, boolean compress) {
		// Each call starts a new thread instead of using the pool.
		new Thread(new BitmapLoadTask(this, url, compress)).start();
	}
	
	public void clearCache() {
		// Bitmaps are recycled before the maps are cleared so their pixel memory is freed at once.
		// A view still showing one of them then holds a recycled bitmap.
		for(Object value : bitmapCache.values()) {
			Bitmap bmp = (Bitmap) value;
			if(null != bmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		
		for(Object value : compressedCache.values()) {
			Bitmap bmp = (Bitmap) value;
			if(null != bmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		
		bitmapCache.clear();
		compressedCache.clear();
	}
	
	/**
	 * After release, a later submitLoad builds a new pool, and the caches start empty.
	 */
	public void release() {
		if(null != executor && !executor.isShutdown()) {
			executor.shutdown();
		}
		executor = null;
		
		if(null != refreshTask) {
			refreshTask.cancel();
		}
		if(null != refreshTimer) {
			refreshTimer.purge();
			refreshTimer.cancel();
		}
		refreshTimer = null;
		refreshTask = null;
		
		pendingViews.clear();
		clearCache();
	}
}
