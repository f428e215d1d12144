/*
 * Tests LocationUtil's refresh flow on a shadow location manager with network location enabled.
 * The first refresh receives a simulated fix, and its extras carry the city code. A second refresh
 * soon after returns the same fix again. Once the stored fix time is pushed 16 minutes into the
 * past and no new fix comes, the callback gets null after the main looper has run 6 seconds.
 */
package com.zentero.framework.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void handsAFixOrNullAfterTheTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(
                (LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The instance is a static singleton, so it is cleared to be built again on this test's
        // shadow services.
        LocationUtil.locateUtil = null;
        LocationUtil util = LocationUtil.getInstance(app);
        List<String> got = new ArrayList<>();
        // Formats each answer as "latitude|citycode", or "null" when no fix is given.
        LocationUtil.LOCATIONCALLBACK callback = (location, from) -> got.add(location == null
                ? "null" : location.getLatitude() + "|" + location.getExtras().getString("citycode"));

        util.refreshLocation(callback);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        Bundle extras = new Bundle();
        extras.putString("citycode", "010");
        fix.setExtras(extras);
        locations.simulateLocation(fix);
        // Six seconds of main-looper time lets the posted work and any timeout run before the next
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        util.refreshLocation(callback);
        assertEquals("a fresh fix is handed on, then reused",
                Arrays.asList("39.9|010", "39.9|010"), got);

        Field locateTime = LocationUtil.class.getDeclaredField("locateTime");
        locateTime.setAccessible(true);
        // The private locateTime is moved back 16 minutes through reflection, making the stored
        // fix old enough not to be reused.
        locateTime.setLong(util, locateTime.getLong(util) - Duration.ofMinutes(16).toMillis());
        util.refreshLocation(callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("an old fix and no new one: null after the timeout",
                Arrays.asList("39.9|010", "39.9|010", "null"), got);
    }
}
