/*
 * Stand-in for the location SDK's fix (com.amap.api.location), which Maven Central serves only in
 * a later form without LocationManagerProxy: a copy of an android.location.Location, extras
 * (such as "citycode") included.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
