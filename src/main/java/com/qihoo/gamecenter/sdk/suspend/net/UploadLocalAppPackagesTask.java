/*
 * Background task that posts a prepared parameter list to a url and then stores the server's data
 * in the show-flag preference. In save-only mode the reply data replaces the stored flag and
 * RemoteManager is told the flag changed. Otherwise the reply's pkg array is merged into the
 * stored pkg array, and RemoteManager is told of each package that is newly added. The callback
 * receives any non-null result before the preference is touched.
 */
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

  public UploadLocalAppPackagesTask(Context context, String url, RequestCallback callback, boolean saveOnly)
  {
    this.context = context;
    this.url = url;
    this.callback = callback;
    this.saveOnly = saveOnly;
  }

  /**
   * Only the first list is posted; an empty url or no list gives null, and so does a null reply.
   */
  protected HttpResult uploadPackages(List... packageLists)
  {
    HttpResult result = null;
    if ((!TextUtils.isEmpty(this.url)) && (packageLists != null) && (packageLists.length > 0))
    {
      LogUtil.debug("UploadLocalAppPackagesTask", "--------------------------------start to upload apps to server.--------------------------");
      String reply = HttpUtils.postRaw(this.context, this.url, packageLists[0]);
      if (reply != null)
        result = new HttpResult(reply);
    }
    return result;
  }

  protected void handleResult(HttpResult result)
  {
    JSONArray storedPackages = null;
    super.onPostExecute(result);
    if (result != null)
    {
      LogUtil.debug("UploadLocalAppPackagesTask", "onPostExecute:" + result.content);
      if (this.callback != null)
        this.callback.onResult(result);
      if ((this.context != null) && (result != null) && (!TextUtils.isEmpty(result.data)))
      {
        if (this.saveOnly)
        {
          SuspendPrefs.setShowFlag(this.context, result.data);
          RemoteManager.getInstance().onShowFlagChanged();
        }
        else if (!TextUtils.isEmpty(result.data))
        {
          try
          {
            // If the reply or the stored flag is not a JSON object, or the stored flag has no pkg
            // array, an exception is thrown and the whole merge is dropped without saving.
            JSONObject reply = new JSONObject(result.data);
            String storedFlag = SuspendPrefs.getShowFlag(this.context);
            JSONObject showFlag;
            if (!TextUtils.isEmpty(storedFlag))
            {
              showFlag = new JSONObject(storedFlag);
              storedPackages = showFlag.getJSONArray("pkg");
            }
            else
            {
              showFlag = null;
            }
            if (showFlag == null)
              showFlag = new JSONObject();
            if (storedPackages == null)
              storedPackages = new JSONArray();
            // merge the packages that are not stored yet (whole names, not parts of stored ones)
            if (reply.has("pkg"))
            {
              JSONArray newPackages = reply.getJSONArray("pkg");
              if ((newPackages != null) && (newPackages.length() > 0))
              {
                int count = newPackages.length();
                for (int i = 0; i < count; i++)
                {
                  String packageName = newPackages.getString(i);
                  // Matching looks for the quoted name, so with stored ["com.a.b"] the name com.a
                  // searches for "com.a", does not find it, and is added.
                  if ((!TextUtils.isEmpty(packageName)) && (storedPackages.toString().indexOf(JSONObject.quote(packageName)) == -1))
                  {
                    storedPackages.put(packageName);
                    RemoteManager.getInstance().onPackageAdded(packageName);
                  }
                }
              }
            }
            // The stored flag keeps its other keys; only pkg is replaced.
            showFlag.put("pkg", storedPackages);
            SuspendPrefs.setShowFlag(this.context, showFlag.toString());
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public boolean isRunning()
  {
    // True while the task is pending as well as while it runs.
    return AsyncTask.Status.FINISHED != getStatus();
  }

  @Override
  protected Object doInBackground(Object... params)
  {
    // Every argument must be a List, or the copy into a List array throws.
    return uploadPackages(Arrays.copyOf(params, params.length, List[].class));
  }

  @Override
  protected void onPostExecute(Object result)
  {
    handleResult((HttpResult)result);
  }
}
