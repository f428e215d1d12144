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

  public static String getAndroidId(ContentResolver paramContentResolver)
  {
    if (androidId == null)
      androidId = Settings.Secure.getString(paramContentResolver, "android_id");
    return androidId;
  }

  public static String getDeviceKey(Context paramContext)
  {
    if (deviceKey == null)
    {
      String str3 = getImei(paramContext) + getSerialNo() + getAndroidId(paramContext.getContentResolver());
      deviceKey = Md5Utils.md5(str3.getBytes());
    }
    return deviceKey;
  }

  public static String getHashedImei(Context paramContext)
  {
    if ((hashedImei == null) && (paramContext != null))
      hashedImei = Md5Utils.md5(String.valueOf(getImei(paramContext)).getBytes());
    return hashedImei;
  }

  public static String getImei(Context paramContext)
  {
    if (imei == null)
    {
      try
      {
        imei = ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
      }
      catch (Exception localException)
      {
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
        Class localClass = Class.forName("android.os.SystemProperties");
        serialNo = (String)localClass.getMethod("get", new Class[] { String.class }).invoke(localClass, new Object[] { "ro.serialno" });
      }
      catch (Exception localException)
      {
        serialNo = "";
      }
    }
    return serialNo;
  }
}
