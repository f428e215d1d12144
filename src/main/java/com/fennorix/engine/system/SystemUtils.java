/*
 * Provides a lazily created singleton of helpers for calendar fields, random numbers, string
 * splitting, audio loading, CPU details, hero lookup and splitting or joining a long. Most methods
 * forward directly to platform or utility classes. Each calendar getter builds a fresh Calendar in
 * the default time zone from epoch milliseconds. The four current-time queries start a new thread
 * and report through a TimeCallback created from the given name, so they return nothing
 * themselves.
 */
package com.fennorix.engine.system;

import com.fennorix.common.util.MathUtils;
import com.fennorix.engine.component.player.HeroManager;
import com.fennorix.engine.component.player.hero.Hero;
import com.fennorix.platform.asset.AudioClip;
import com.fennorix.platform.asset.CpuInfo;
import com.fennorix.platform.asset.SystemEvents;
import com.fennorix.platform.entry.TimeCallback;

import java.util.Calendar;
import java.util.HashMap;

public final class SystemUtils extends ApiObject {
    private static SystemUtils instance;

    public static SystemUtils getInstance() {
        if (instance == null) {
            instance = new SystemUtils();
        }
        return instance;
    }

    public final int getYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    public final int getMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months start at 0, so January is returned as 1 and December as 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public final int getWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
        // through 6 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public final int getDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void debugPrint(String str) {
        System.out.println(str);
    }

    public final int getHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // HOUR_OF_DAY is the 24-hour field, so 3 PM gives 15.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public final int getMinute(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }

    public final int getSecond(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.SECOND);
    }

    public final void getCurrentDayFromLocal(String name) {
        TimeCallback callback = TimeCallbacks.create(name);
        // Returns immediately; the result arrives later through the callback registered under
        // name.
        new Thread(new DayLocalTask(this, callback)).start();
    }

    public final void getCurrentDayFromNetwork(String name) {
        TimeCallback callback = TimeCallbacks.create(name);
        new Thread(new DayNetworkTask(this, callback)).start();
    }

    public final void getCurrentMillionSecondsFromLocal(String name) {
        TimeCallback callback = TimeCallbacks.create(name);
        new Thread(new MillisLocalTask(this, callback)).start();
    }

    public final void getCurrentMillionSecondsFromNetwork(String name) {
        TimeCallback callback = TimeCallbacks.create(name);
        new Thread(new MillisNetworkTask(this, callback)).start();
    }

    public final int getRandomInt(int start, int end) {
        return MathUtils.randomInt(start, end);
    }

    public final String[] split(String source, String delimiter) {
        // The delimiter is a regular expression, so "." or "|" must be escaped. Trailing empty
        // strings are dropped, so "a,b,," gives two elements.
        return source.split(delimiter);
    }

    public final void setVolume(int volume) {
        SystemEvents.setVolume(volume);
    }

    public final AudioClip createMusic(String name) {
        try {
            // Any loading failure is printed and turned into null, so callers must check the
            // result before use.
            return SystemEvents.loadMusic(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final AudioClip createSound(String name) {
        try {
            // Same null-on-failure rule as createMusic, through the sound loader.
            return SystemEvents.loadSound(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getCpuName() {
        return CpuInfo.getCpuName();
    }

    public final int getCurCpuFreq() {
        return CpuInfo.getCurFreq();
    }

    public final int getMaxCpuFreq() {
        return CpuInfo.getMaxFreq();
    }

    public final int getMinCpuFreq() {
        return CpuInfo.getMinFreq();
    }

    public final Hero getCurHero() {
        return HeroManager.getCurrentHero();
    }

    public final Hero[] getHeros() {
        return HeroManager.getHeroes();
    }

    public final int separateLongHigh(long value) {
        return MathUtils.highInt(value);
    }

    public final int separateLongLow(long value) {
        return MathUtils.lowInt(value);
    }

    public final long combineLong(int high, int low) {
        return MathUtils.combine(high, low);
    }

    public final HashMap createHashMap() {
        // The map is raw-typed, so keys and values are plain Objects and need casts when read.
        return new HashMap<>();
    }
}
