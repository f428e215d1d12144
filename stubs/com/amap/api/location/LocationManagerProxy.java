/*
 * Stand-in for the location SDK's entry point (com.amap.api.location), over the device's
 * android.location.LocationManager: the SDK's "lbs" provider is the network provider, and each
 * fix reaches the listener as an AMapLocation on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager mLocationManager;

    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }
        };
        removeUpdates(listener);
        mListeners.put(listener, forward);
        mLocationManager.requestLocationUpdates("lbs".equals(provider)
                ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, forward,
                Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mLocationManager.removeUpdates(forward);
        }
    }

    /** Stops every update this proxy asked for. */
    public void destory() {
        for (LocationListener forward : mListeners.values()) {
            mLocationManager.removeUpdates(forward);
        }
        mListeners.clear();
    }
}
