package com.qihoo.gamecenter.sdk.suspend.util.net.apn;

/**
 * Marks what gives the device's preferred APN; ApnHelper names where it is read
 * (PREFER_APN_URI).
 */
public interface ApnProvider {
}
