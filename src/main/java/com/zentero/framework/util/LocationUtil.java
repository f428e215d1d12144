/*
 * Obtains the device location through the AMap location SDK and caches the result. refreshLocation
 * either passes a fix younger than fifteen minutes straight to the caller, or starts "lbs" updates
 * and posts a five-second timeout. Whichever comes first ends the request: onLocationChanged with
 * a fix, or the timeout with null. Either one delivers to the single pending callback, clears it
 * and calls stopLocation. curLoc, locateTime and mCallBack are shared by these paths, and
 * getInstance hands out one shared instance.
 */
package com.zentero.framework.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zentero.framework.LogUtil;

public class LocationUtil implements AMapLocationListener {

	/**
	 * The only pending callback. Each refreshLocation call replaces it, and it is set to null
	 * after delivery so it fires once per request.
	 */
	LOCATIONCALLBACK mCallBack;
	private LocationManagerProxy aMapLocManager = null;
	private static final String TAG = "LocationUtil";

	AMapLocation curLoc;
	/**
	 * Created without a Looper, so it posts to the thread that first built the instance, and the
	 * timeout runs there.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	private long locateTime;

	/**
	 * Cache lifetime in milliseconds: 1000 * 60 * 15 = 900000, which is 15 minutes.
	 */
	private final static long HALF_HALF_HOUR = 1000 * 60 * 15l;
	private static final int TIME_OUT = 5000;

	private LocationUtil(Context context) {
		mContext = context;
	}

	static LocationUtil locateUtil;

	/**
	 * The first call creates the instance with its Context; later calls return that instance and
	 * ignore their argument.
	 */
	public static LocationUtil getInstance(Context context) {
		if (locateUtil == null) {
			locateUtil = new LocationUtil(context);
		}
		return locateUtil;
	}

	public AMapLocation getCurLocation() {
		return curLoc;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			LogUtil.d(TAG, "location = " + location.getLongitude() + ","
					+ location.getLatitude());
			Bundle bundle = location.getExtras();
			String cityCode = "";
			if (bundle != null)
				cityCode = bundle.getString("citycode");
			LogUtil.d(TAG, "cityCode = " + cityCode);
			curLoc = location;
			// Wall-clock stamp of the fix. refreshLocation compares it against the cache lifetime,
			// and the timeout compares it against the request time.
			locateTime = System.currentTimeMillis();
			if (mCallBack != null) {
				mCallBack.locationChanged(curLoc, locateUtil);
				mCallBack = null;
			}
			// Each request takes one fix. Updates are removed and the proxy destroyed, so the next
			// refresh builds a new proxy.
			stopLocation();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void refreshLocation() {
		refreshLocation(null);
	}

	public void refreshLocation(LOCATIONCALLBACK callback) {
		mCallBack = callback;
		long nowTime = System.currentTimeMillis();
		// a cached location younger than 15 minutes is reused
		if (curLoc != null && locateTime != 0l
				&& nowTime - locateTime < HALF_HALF_HOUR) {
			if (mCallBack != null) {
				mCallBack.locationChanged(curLoc, locateUtil);
			}
		} else {
			if (aMapLocManager == null) {
				aMapLocManager = LocationManagerProxy.getInstance(mContext);

			}
			final long requestTime = System.currentTimeMillis();
			// Asks for updates every 2000 ms or every 10 m of movement; the first fix ends the
			// request in onLocationChanged.
			aMapLocManager.requestLocationUpdates("lbs",
					2 * 1000, 10, this);
			// Example: a request at t=1000 ms fires this check at t=6000 ms; if locateTime is
			// still below 1000, the caller receives null.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// no fix came since the request
					if (locateTime < requestTime) {
						if (mCallBack != null) {
							mCallBack.locationChanged(null, locateUtil);
							mCallBack = null;
						}
						stopLocation();
					}
				}
			}, TIME_OUT);
		}
	}

	public void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Set to null after destroy so that refreshLocation creates a fresh proxy next time.
		aMapLocManager = null;
	}

	public interface LOCATIONCALLBACK {

		void locationChanged(Location location, LocationUtil locationUtil);
	}
}
