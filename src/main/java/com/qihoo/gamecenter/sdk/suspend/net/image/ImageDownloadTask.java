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
  private int errorCode = 0;
  private Context context;
  private ImageLoadCallback callback;
  private String imageUrl;

  public ImageDownloadTask(Context paramContext, String paramString, ImageLoadCallback paramImageLoadCallback)
  {
    this.context = paramContext;
    this.callback = paramImageLoadCallback;
    this.imageUrl = paramString;
  }

  protected String downloadAndGetPath()
  {
    String str1;
    String str2 = ImageCache.getInstance().getDownloadPath(this.imageUrl);
    if (TextUtils.isEmpty(str2))
      return "";
    try
    {
      boolean bool = FileDownloader.download(this.context, this.imageUrl, str2);
      if (!bool)
      {
        LogUtil.debug("DownLoadImageTask", "下载 图片 失败");
        str1 = "";
      }
      else
      {
        str1 = ImageCache.getInstance().getFilePath(this.imageUrl);
        LogUtil.debug("DownLoadImageTask", "下载 图片 成功" + str1);
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      str1 = "";
      this.errorCode = 100;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      str1 = "";
      this.errorCode = 101;
    }
    return str1;
  }

  protected void deliver(String paramString)
  {
    if (this.callback != null)
      this.callback.onLoaded(paramString, this.imageUrl, this.errorCode);
  }

  @Override
  public void run()
  {
    deliver(downloadAndGetPath());
  }
}
