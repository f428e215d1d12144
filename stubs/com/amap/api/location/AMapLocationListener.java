/*
 * Stand-in for the location SDK's listener (com.amap.api.location): a LocationListener that
 * LocationManagerProxy hands its fixes to as AMapLocation.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
