/*
 * Reads device identifiers and caches each one in a static field, so later calls return the cached
 * value for the life of the process. The Build fields are lowercased once when the class loads.
 * getDeviceKey combines the identifiers into one MD5 hash.
 */
package com.qihoo.gamecenter.sdk.suspend.util.device;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennorix.platform.util.Md5Utils;

public class DeviceInfo
{
  public static final String MODEL = Build.MODEL.toLowerCase();
  public static final int SDK_INT;
  private static String androidId;
  private static final String DISPLAY = Build.DISPLAY.toLowerCase();
  private static final String MANUFACTURER;
  private static final String PRODUCT;
  private static String deviceKey;
  private static String hashedImei;
  private static String imei;
  private static String serialNo;

  static
  {
    SDK_INT = Build.VERSION.SDK_INT;
    PRODUCT = Build.PRODUCT.toLowerCase();
    MANUFACTURER = Build.MANUFACTURER.toLowerCase();
  }

  public static String getAndroidId(ContentResolver resolver)
  {
    // A null result is not cached, so it is queried again on the next call.
    if (androidId == null)
      androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    return androidId;
  }

  public static String getDeviceKey(Context context)
  {
    if (deviceKey == null)
    {
      // Joins imei, serial and Android id in that order; a null part becomes the text null in the
      // string before hashing.
      String ids = getImei(context) + getSerialNo() + getAndroidId(context.getContentResolver());
      deviceKey = Md5Utils.md5(ids.getBytes());
    }
    return deviceKey;
  }

  public static String getHashedImei(Context context)
  {
    // Returns null while nothing is cached and the context is null.
    if ((hashedImei == null) && (context != null))
      hashedImei = Md5Utils.md5(String.valueOf(getImei(context)).getBytes());
    return hashedImei;
  }

  public static String getImei(Context context)
  {
    if (imei == null)
    {
      try
      {
        imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      catch (Exception e)
      {
        // The empty string is cached, so a failed lookup is not retried; the serial number below
        // works the same way.
        imei = "";
      }
    }
    return imei;
  }

  public static String getSerialNo()
  {
    if (serialNo == null)
    {
      try
      {
        // SystemProperties is not public API, so it is reached by reflection; get is static, so
        // the target passed to invoke is ignored.
        Class systemProperties = Class.forName("android.os.SystemProperties");
        serialNo = (String)systemProperties.getMethod("get", new Class[] { String.class }).invoke(systemProperties, new Object[] { "ro.serialno" });
      }
      catch (Exception e)
      {
        serialNo = "";
      }
    }
    return serialNo;
  }
}
