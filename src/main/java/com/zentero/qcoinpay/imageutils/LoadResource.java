package com.zentero.qcoinpay.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;

import java.io.DataInputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * Manager for load image to specified resource. eg:<br>
 * load image to CompoundDrawable of TextView.<br>
 * load image to ImageView.<br>
 * load image to background of view.<br>
 * load check image to CheckBox.<br>
 */
public class LoadResource {

	private static final String TAG = "LoadResource";

	private Context mContext;

	private static LoadResource instance;

	private static final Lock LOCK = new ReentrantLock();
	private static ImageCache mImageCache;

	/**
	 * A packed id keeps the table index in its low 16 bits and one 4-bit field per density above
	 * it: bits 16-19 for 640, 20-23 for 480, 24-27 for 320 and 28-31 for 240. In a field, 0x4
	 * marks that the image exists there, 0x8 marks a nine-patch, and the low two bits are added to
	 * the index.
	 */
	private static final int MASK_FILL = 0x4;
	private static final int MASK_NINE_PATCH = 0x8;
	private static final int MASK_POSITION = MASK_FILL - 1;// 3
	private static final int MASK_START_POS = 0x0000ffff;
	private static final int GSXXXHDPI = 0x000f0000;
	private static final int GSXXHDPI = 0x00f00000;
	private static final int GSXHDPI = 0x0f000000;

	// each 4 bits mark a different density folder of the device.
	// 每4位 标识一个不同分辨率的文件夹
	private static int deviceDrawableFolder = 0;
	// user device density, 0 until initDrawable is called.
	// 用户设备的dpi 未初始化时为0
	private static int deviceDensity = 0;
	// lookup order of the density folders
	private static int[] findStep;

	private LoadResource(Context context) {
		mContext = context;
	}

	/**
	 * <div>
	 * Note:reads the drawable with the given packed id from the resource asset file
	 * </div>
	 *
	 * @param mContext
	 *            context used to open the assets
	 * @param id
	 *            int id
	 * @return Drawable, or null if not found
	 */
	private Drawable getDrawable(Context mContext, int id) {
		Drawable drawable = null;

		// 0 means no image, so a compound side passed 0 stays empty.
		if (id == 0)
			return drawable;

		if (deviceDensity == 0) {
			initDrawable(mContext);
		}

		boolean isNinePatch = false;

		int resourceId = 0x00000000;
		int density = DisplayMetrics.DENSITY_HIGH;

		// Folders are tried in findStep order. A positive step shifts the device marker right
		// toward higher densities, a negative one left toward 240. E.g. at 320 the marker 0x400
		// gives 0x04000000 for step 0, then 0x40000000 for step -1.
		for (int i = 0, l = findStep.length; i < l; i++) {
			int step = findStep[i];
			int location = (step > 0 ? deviceDrawableFolder >> step * 4
					: deviceDrawableFolder << 4 * -step) << 16;
			// location holds a single bit, so this tests whether the id has a copy in that folder.
			// If no folder matches, resourceId stays 0 and entry 0 is read at density 240.
			if ((id & location) == location) {
				// E.g. id 0x60000005 on a 240 device: field 0x6, so index 5 + 2 = 7, not a
				// nine-patch.
				resourceId = id & MASK_START_POS;
				if ((location & GSXHDPI) == location) {
					density = DisplayMetrics.DENSITY_XHIGH;
					int pos = id >> 24;
					resourceId += (pos & MASK_POSITION);
					if ((pos & MASK_NINE_PATCH) == MASK_NINE_PATCH)
						isNinePatch = true;
				} else if ((location & GSXXHDPI) == location) {
					density = DisplayMetrics.DENSITY_XXHIGH;
					int pos = (id >> 20);
					resourceId += (pos & MASK_POSITION);
					if ((pos & MASK_NINE_PATCH) == MASK_NINE_PATCH)
						isNinePatch = true;
				} else if ((location & GSXXXHDPI) == location) {
					density = DisplayMetrics.DENSITY_XXXHIGH;
					int pos = (id >> 16);
					resourceId += (pos & MASK_POSITION);
					if ((pos & MASK_NINE_PATCH) == MASK_NINE_PATCH)
						isNinePatch = true;
				} else {
					density = DisplayMetrics.DENSITY_HIGH;
					// The arithmetic shift makes pos negative when 0x8 is set, but the masks read
					// only its low bits.
					int pos = (id >> 28);
					resourceId += (pos & MASK_POSITION);
					if ((pos & MASK_NINE_PATCH) == MASK_NINE_PATCH)
						isNinePatch = true;
				}
				break;
			}
		}

		DataInputStream in = null;
		Bitmap drawBitmap;
		try {
			in = new DataInputStream(mContext.getAssets().open(
					"360sdk_res/res7.dat"));

			// the file starts with a table of start offsets, one int per resource
			int offset = resourceId * 4;
			in.skip(offset);

			// readInt is big-endian. Each entry's end is the next entry's start, so the table
			// holds one more entry than there are images.
			int startIndex = in.readInt();
			int endIndex = in.readInt();
			int len = endIndex - startIndex;

			// E.g. index 7: ints are read at 28 and 32, leaving the stream at 36, so skip start -
			// 36 to reach the image bytes.
			int skipByte = startIndex - (offset + 8);
			in.skip(skipByte);

			byte[] temp = new byte[len];
			int readNum = 0;
			// read may return fewer bytes than asked. The loop stops when len is filled or the
			// stream ends; in the latter case the rest of temp stays zero.
			while (true) {
				int count = in.read(temp, readNum, len - readNum);

				if (-1 == count)
					break;
				readNum += count;

				if (readNum == len)
					break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Scales from the folder's density to the device's, e.g. a 480 image on a 320 device
			// decodes at two thirds size.
			options.inTargetDensity = deviceDensity;
			options.inDensity = density;
			drawBitmap = BitmapFactory.decodeByteArray(temp, 0, len,
					options);
		} catch (Exception e) {
			e.printStackTrace();
			return drawable;
		}
		finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// handle exception
		if (drawBitmap == null) {
			return drawable;
		}

		if (isNinePatch) {
			// The chunk is null when the decoded bitmap has no nine-patch data;
			// readPaddingFromChunk then throws to callers of getResourceDrawable, and the load*
			// methods catch it.
			byte[] bnp = drawBitmap.getNinePatchChunk();
			Rect rect = new Rect();
			readPaddingFromChunk(bnp, rect);
			drawable = new NinePatchDrawable(mContext.getResources(),
					drawBitmap, bnp, rect, null);
		} else
			drawable = new BitmapDrawable(mContext.getResources(),
					drawBitmap);
		return drawable;
	}

	/**
	 *
	 * <div>
	 * 根据上下文对象构造单例<br>
	 * 1构建大缓存图片内存
	 * </div>
	 *
	 * @param mContext
	 * @return
	 */
	public static LoadResource getInstance(Context mContext) {
		// Only the first context is stored; later contexts are ignored until destroy clears the
		// instance.
		if (instance == null) {
			try {
				LOCK.lock();
				if (instance == null) {
					instance = new LoadResource(mContext);
				}
			} finally {
				LOCK.unlock();
			}
		}

		// Created independently of the instance, so both are rebuilt on the first call after
		// destroy.
		if (mImageCache == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();

			// Set memory cache to 50% of app memory
			cacheParams.setMemCacheSizePercent(0.5f);

			mImageCache = ImageCache.getInstance(cacheParams);
		}
		return instance;
	}

	/**
	 *
	 * <div>
	 * Note:fetch little-endian int form byte[]
	 * </div>
	 *
	 * @param bb
	 *            byte[]
	 * @param off
	 *            position start from
	 * @return int
	 */
	private static int getInt(byte[] bb, int off) {
		// Unlike DataInputStream.readInt above, which is big-endian.
		return ((bb[off + 0] & 0xff) << 0) | ((bb[off + 1] & 0xff) << 8)
				| ((bb[off + 2] & 0xff) << 16) | ((bb[off + 3] & 0xff) << 24);
	}

	/**
	 *
	 * <div>
	 * Note:
	 * </div>
	 *
	 * @param id
	 *            drawable reference id
	 * @return Drawable
	 */
	private Drawable getTextCompoundDrawable(int id) {
		Drawable drawable;
		if (mImageCache != null) {
			Drawable temp = mImageCache.getBitmapFromMemCache(String
					.valueOf(id));
			if (temp != null) {
				drawable = temp.getConstantState().newDrawable();
			} else {
				drawable = getDrawable(mContext, id);
				mImageCache.addBitmapToCache(String.valueOf(id), drawable);
			}
		} else {
			drawable = getDrawable(mContext, id);
		}
		return drawable;
	}

	/**
	 * initialize drawables folders depend on screen density.
	 *
	 * @param mContext
	 */
	public static void initDrawable(Context mContext) {
		deviceDensity = mContext.getResources().getDisplayMetrics().densityDpi;
		// Each marker sits where shifting by the steps lands on a density field. For 120 and 160
		// the first step reaches the 240 field, so those devices scale up from 240 first.
		// Densities not listed use 240's marker but try 480 before 320.
		switch (deviceDensity) {
			case DisplayMetrics.DENSITY_LOW:
				deviceDrawableFolder = 0x00400000;
				findStep = new int[]{2, 3, 4, 5};
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				deviceDrawableFolder = 0x00040000;
				findStep = new int[]{1, 2, 3, 4};
				break;
			case DisplayMetrics.DENSITY_HIGH:
				deviceDrawableFolder = 0x00004000;
				findStep = new int[]{0, 1, 2, 3};
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				deviceDrawableFolder = 0x00000400;
				findStep = new int[]{0, -1, 1, 2};
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				deviceDrawableFolder = 0x00000040;
				findStep = new int[]{0, -2, -1, 1};
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				deviceDrawableFolder = 0x00000004;
				findStep = new int[]{0, -3, -2, -1};
				break;
			default:
				deviceDrawableFolder = 0x00004000;
				findStep = new int[]{0, 2, 1, 3};
				break;

		}
	}

	/**
	 * <div>
	 * Note:read the padding of a 9.png chunk.
	 * </div>
	 *
	 * @param chunk
	 *            byte[]
	 * @param padding
	 *            Rect
	 */
	public static void readPaddingFromChunk(byte[] chunk, Rect padding) {

		// The chunk stores padding from byte 12 as left, right, top, bottom, so top is read after
		// right.
		padding.left = getInt(chunk, 12);
		padding.right = getInt(chunk, 16);
		padding.top = getInt(chunk, 20);
		padding.bottom = getInt(chunk, 24);

	}

	/**
	 * releases the singleton and the image cache.
	 */
	public void destroy() {
		// Calling destroy again before getInstance throws, since the cache is already null.
		mImageCache.clearCache();
		instance = null;
		mImageCache = null;
	}

	/**
	 * <div>
	 * Note:
	 * </div>
	 *
	 * @param id
	 *            resource id
	 * @return Resource Drawable from specified id
	 */
	public Drawable getResourceDrawable(int id) {
		Drawable drawable;
		if (mImageCache != null) {
			Drawable temp = mImageCache.getBitmapFromMemCache(String
					.valueOf(id));
			if (temp != null) {
				// A cache hit yields a new Drawable from the shared constant state, so each view
				// gets its own bounds and state while sharing the bitmap. On a miss, the decoded
				// instance itself is both cached and returned.
				drawable = temp.getConstantState().newDrawable();
			} else {
				drawable = getDrawable(mContext, id);
				mImageCache.addBitmapToCache(String.valueOf(id), drawable);
			}
		} else {
			drawable = getDrawable(mContext, id);
		}
		return drawable;
	}

	/**
	 *
	 * <div>
	 * Note:
	 * </div>
	 *
	 * @param check
	 *            CheckBox to set
	 * @param checked
	 *            enabled status background
	 * @param checking
	 *            checked or focused status background
	 * @param unCheck
	 *            background of any other status
	 */
	public void loadCheckBoxButtonDrawable(CheckBox check, int checked,
			int checking, int unCheck) {
		try {

			Drawable drawable_checked = getResourceDrawable(checked);
			Drawable drawable_checking = getResourceDrawable(checking);
			Drawable drawable_uncheck = getResourceDrawable(unCheck);
			// A StateListDrawable uses the first matching state set, so specific sets come first
			// and the empty set last as the catch-all. A disabled box matches only the focused or
			// empty entries.
			StateListDrawable stateList = new StateListDrawable();
			stateList.addState(new int[]{android.R.attr.state_checked,
					android.R.attr.state_enabled}, drawable_checking);// 选中的状态
			stateList.addState(new int[]{android.R.attr.state_enabled,
					android.R.attr.state_focused}, drawable_checking);// enabled且有焦点的状态
			stateList.addState(new int[]{android.R.attr.state_enabled},
					drawable_checked);// 没有焦点但是enabled状态
			stateList.addState(new int[]{android.R.attr.state_focused},
					drawable_checking);// 焦点状态
			stateList.addState(new int[]{}, drawable_uncheck);// 其他状态

			check.setButtonDrawable(stateList);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}

	}

	/**
	 *
	 * <div>
	 * Note:
	 * </div>
	 *
	 * @param text
	 *            TextView to set
	 * @param left
	 *            DrawableLeft
	 * @param up
	 *            DrawableTop
	 * @param right
	 *            DrawableRight
	 * @param down
	 *            DrawableBottom
	 */
	public void loadCompoundTextView(TextView text, int left, int up,
			int right, int down) {
		try {
			text.setCompoundDrawablesWithIntrinsicBounds(getTextCompoundDrawable(left),
					getTextCompoundDrawable(up), getTextCompoundDrawable(right),
					getTextCompoundDrawable(down));
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}

	/**
	 *
	 * <div>
	 * Note:
	 * </div>
	 *
	 * @param image
	 *            ImageView to set
	 * @param id
	 *            ImageView image status
	 */
	public void loadImageView(ImageView image, int id) {
		try {
			image.setImageDrawable(getResourceDrawable(id));
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}

	/**
	 *
	 * <div>
	 * Note:load quite a single image to a views background
	 * </div>
	 *
	 * @param view
	 *            View to set
	 * @param id
	 *            drawable image resource id
	 */
	public void loadViewBackgroundDrawable(View view, int id) {
		try {
			view.setBackgroundDrawable(getResourceDrawable(id));
		} catch (Exception e) {
			LogUtil.e(TAG, "--Exception--", e);
		}
	}

	/**
	 *
	 * <div>
	 * Note:set a state list background built from the three resources
	 * </div>
	 *
	 * @param view
	 *            View to set
	 * @param state_normal
	 *            state normal
	 * @param state_pressed
	 *            state pressed
	 * @param state_disable
	 *            state disable
	 */
	public void loadViewBackgroundDrawable(View view, int state_normal,
			int state_pressed, int state_disable) {
		try {
			Drawable drawable_normal = getResourceDrawable(state_normal);
			Drawable drawable_pressed = getResourceDrawable(state_pressed);
			Drawable drawable_disable = getResourceDrawable(state_disable);

			// First match wins, as above; a disabled view falls through to drawable_disable unless
			// it is focused.
			StateListDrawable stateList = new StateListDrawable();
			stateList.addState(new int[]{android.R.attr.state_pressed,
					android.R.attr.state_enabled}, drawable_pressed);// 触摸的状态
			stateList.addState(new int[]{android.R.attr.state_enabled,
					android.R.attr.state_focused}, drawable_pressed);// enabled且有焦点的状态
			stateList.addState(new int[]{android.R.attr.state_enabled},
					drawable_normal);// 没有焦点但是enabled状态
			stateList.addState(new int[]{android.R.attr.state_focused},
					drawable_pressed);// 焦点状态
			stateList.addState(new int[]{}, drawable_disable);// 其他状态(如禁用)

			view.setBackgroundDrawable(stateList);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}

	}
}
