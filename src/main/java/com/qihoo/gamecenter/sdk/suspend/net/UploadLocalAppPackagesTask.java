package com.qihoo.gamecenter.sdk.suspend.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.prefs.SuspendPrefs;
import com.qihoo.gamecenter.sdk.suspend.remote.RemoteManager;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalAppPackagesTask extends AsyncTask
{
  private Context context;
  private String url;
  private RequestCallback callback;
  private boolean saveOnly;

  public UploadLocalAppPackagesTask(Context paramContext, String paramString, RequestCallback paramCallback, boolean paramBoolean)
  {
    this.context = paramContext;
    this.url = paramString;
    this.callback = paramCallback;
    this.saveOnly = paramBoolean;
  }

  protected HttpResult uploadPackages(List... paramArrayOfList)
  {
    HttpResult localResult = null;
    if ((!TextUtils.isEmpty(this.url)) && (paramArrayOfList != null) && (paramArrayOfList.length > 0))
    {
      LogUtil.debug("UploadLocalAppPackagesTask", "--------------------------------start to upload apps to server.--------------------------");
      String str = HttpUtils.postRaw(this.context, this.url, paramArrayOfList[0]);
      if (str != null)
        localResult = new HttpResult(str);
    }
    return localResult;
  }

  protected void handleResult(HttpResult paramResult)
  {
    JSONArray localJSONArray = null;
    super.onPostExecute(paramResult);
    if (paramResult != null)
    {
      LogUtil.debug("UploadLocalAppPackagesTask", "onPostExecute:" + paramResult.content);
      if (this.callback != null)
        this.callback.onResult(paramResult);
      if ((this.context != null) && (paramResult != null) && (!TextUtils.isEmpty(paramResult.data)))
      {
        if (this.saveOnly)
        {
          SuspendPrefs.setShowFlag(this.context, paramResult.data);
          RemoteManager.getInstance().onShowFlagChanged();
        }
        else if (!TextUtils.isEmpty(paramResult.data))
        {
          try
          {
            JSONObject localJSONObject1 = new JSONObject(paramResult.data);
            String str2 = SuspendPrefs.getShowFlag(this.context);
            JSONObject localJSONObject2;
            if (!TextUtils.isEmpty(str2))
            {
              localJSONObject2 = new JSONObject(str2);
              localJSONArray = localJSONObject2.getJSONArray("pkg");
            }
            else
            {
              localJSONObject2 = null;
            }
            if (localJSONObject2 == null)
              localJSONObject2 = new JSONObject();
            if (localJSONArray == null)
              localJSONArray = new JSONArray();
            // merge the packages that are not stored yet (whole names, not parts of stored ones)
            if (localJSONObject1.has("pkg"))
            {
              JSONArray localJSONArray2 = localJSONObject1.getJSONArray("pkg");
              if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
              {
                int k = localJSONArray2.length();
                for (int m = 0; m < k; m++)
                {
                  String str4 = localJSONArray2.getString(m);
                  if ((!TextUtils.isEmpty(str4)) && (localJSONArray.toString().indexOf(JSONObject.quote(str4)) == -1))
                  {
                    localJSONArray.put(str4);
                    RemoteManager.getInstance().onPackageAdded(str4);
                  }
                }
              }
            }
            localJSONObject2.put("pkg", localJSONArray);
            SuspendPrefs.setShowFlag(this.context, localJSONObject2.toString());
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
      }
    }
  }

  public boolean isRunning()
  {
    return AsyncTask.Status.FINISHED != getStatus();
  }

  @Override
  protected Object doInBackground(Object... paramArrayOfObject)
  {
    return uploadPackages(Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length, List[].class));
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    handleResult((HttpResult)paramObject);
  }
}
