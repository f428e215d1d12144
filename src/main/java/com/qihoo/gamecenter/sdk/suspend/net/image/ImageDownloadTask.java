/*
 * Runnable that downloads one image to the place ImageCache gives for its url. It reports the
 * cached file path, or an empty path on failure, to the callback on whichever thread runs it.
 */
package com.qihoo.gamecenter.sdk.suspend.net.image;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.res.image.ImageCache;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.suspend.util.download.FileDownloader;

import java.io.IOException;

public class ImageDownloadTask
  implements Runnable
{
  private final String TAG = "DownLoadImageTask";
  /**
   * Stays 0 on success, on an empty download path and when the downloader just returns false; it
   * is set to 100 on IllegalStateException and 101 on IOException.
   */
  private int errorCode = 0;
  private Context context;
  private ImageLoadCallback callback;
  private String imageUrl;

  public ImageDownloadTask(Context context, String imageUrl, ImageLoadCallback callback)
  {
    this.context = context;
    this.callback = callback;
    this.imageUrl = imageUrl;
  }

  protected String downloadAndGetPath()
  {
    String path;
    String downloadPath = ImageCache.getInstance().getDownloadPath(this.imageUrl);
    if (TextUtils.isEmpty(downloadPath))
      return "";
    try
    {
      if (!FileDownloader.download(this.context, this.imageUrl, downloadPath))
      {
        LogUtil.debug("DownLoadImageTask", "下载 图片 失败");
        path = "";
      }
      else
      {
        // The reported path comes from getFilePath, not from the download path used above.
        path = ImageCache.getInstance().getFilePath(this.imageUrl);
        LogUtil.debug("DownLoadImageTask", "下载 图片 成功" + path);
      }
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      path = "";
      this.errorCode = 100;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      path = "";
      this.errorCode = 101;
    }
    return path;
  }

  protected void deliver(String path)
  {
    if (this.callback != null)
      this.callback.onLoaded(path, this.imageUrl, this.errorCode);
  }

  @Override
  public void run()
  {
    deliver(downloadAndGetPath());
  }
}
