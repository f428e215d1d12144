/*
 * Lazily created singleton ApnProvider, together with the content uri of the preferred APN.
 */
package com.qihoo.gamecenter.sdk.suspend.util.net.apn;

import android.net.Uri;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ApnHelper
  implements ApnProvider
{
  public static final Uri PREFER_APN_URI;
  private static Lock LOCK = new ReentrantLock();
  private static ApnHelper instance;

  static
  {
    PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
  }

  public static ApnHelper getInstance()
  {
    if (instance == null)
      try
      {
        LOCK.lock();
        // The null check is repeated under the lock so that threads racing here create only one
        // instance.
        if (instance == null)
          instance = new ApnHelper();
        return instance;
      }
      finally
      {
        LOCK.unlock();
      }
    return instance;
  }
}
