/*
 * Checks that a ConfigPreference subclass stores booleans, ints, longs, strings and byte arrays
 * under the "settings" name. A second instance opened under the same name must read all of them
 * back. Overwriting a byte array keeps only the new one, and reading a key as the wrong type gives
 * the default.
 */
package com.zentero.framework.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigPreferenceTest {

    static class Settings extends ConfigPreference {
        Settings() {
            super(RuntimeEnvironment.getApplication(), "settings");
        }
    }

    @Test
    public void storesAndReadsBackValuesAndByteArrays() {
        Settings settings = new Settings();
        assertTrue(settings.putBoolean("b", true) && settings.putInt("i", 3)
                && settings.putLong("l", 4L) && settings.putString("s", "x"));
        // A byte-array key that was never written reads as null.
        assertNull(settings.getByteArray("key"));
        assertTrue(settings.putByteArray("key", new byte[] {1, 2}));
        // The second write replaces {1, 2}, so only {3} is read back.
        assertTrue(settings.putByteArray("key", new byte[] {3}));

        // A new instance with the same name reads what the first one stored.
        Settings again = new Settings();
        assertTrue(again.contain("s") && again.getBoolean("b"));
        assertFalse(again.contain("missing"));
        assertEquals(3, again.getInt("i"));
        assertEquals(4L, again.getLong("l"));
        assertEquals("x", again.getString("s"));
        assertEquals("a value of another type reads as the default", 0, again.getInt("s"));
        assertArrayEquals(new byte[] {3}, again.getByteArray("key"));
    }
}
