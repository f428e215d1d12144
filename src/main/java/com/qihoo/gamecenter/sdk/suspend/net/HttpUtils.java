/*
 * Static helpers that build parameter lists and send requests through one shared requester,
 * created when the class loads. get and post add the common parameters and make a fresh DES key
 * for each call. They build or sign the request url with that key, decrypt the reply with the same
 * key and wrap it in an HttpResult. postRaw sends a prepared list as it is and returns the reply
 * text unchanged. Each pair helper skips null values, so an absent map entry never reaches the
 * request.
 */
package com.qihoo.gamecenter.sdk.suspend.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUtils
{
  private static final List pool;
  private static final HttpRequester requester;

  static
  {
    requester = HttpRequesterFactory.create();
    pool = new ArrayList();
  }

  private static void addBasicPair(List pairs, String name, String value)
  {
    if (value != null)
      pairs.add(new PluginVersion.Param(name, value));
  }

  public static void addCommonParams(List pairs)
  {
    // a null list is replaced by a local one, so the caller does not get these parameters back
    if (pairs == null)
      pairs = new ArrayList();
    addPair(pairs, "nonce", PluginVersion.createNonce());
    addPair(pairs, "clienttype", "gameunion");
  }

  public static void addKeyValue(List pairs, String name, String value)
  {
    if (value != null)
    {
      pairs.add(new PluginVersion.Param(name, value));
    }
  }

  public static void addPair(List pairs, String name, String value)
  {
    if (value != null)
      pairs.add(new PluginVersion.Param(name, value));
  }

  /**
   * Runs the request on an HttpRequestTask so the caller is not blocked; the params map is the
   * task's only argument, and the returned task lets the caller follow its progress.
   */
  public static HttpRequestTask requestAsync(Context context, String url, Map params, RequestCallback callback, String extra)
  {
    HttpRequestTask task = new HttpRequestTask(context, url, callback, extra);
    task.execute(new Map[] { params });
    return task;
  }

  public static HttpResult get(Context context, String url, Map params, String extra)
  {
    if (url == null)
      return null;
    ArrayList pairs = new ArrayList();
    if (params != null)
    {
      Iterator keys = params.keySet().iterator();
      while (keys.hasNext())
      {
        String key = (String)keys.next();
        String value = (String)params.get(key);
        addPair(pairs, key, value);
      }
    }
    // Here the common parameters go after the caller's parameters, while post puts them first.
    addCommonParams(pairs);
    // A new key is made for each request: the url is built with it and the same key decrypts the
    // reply, so both calls must use this one value.
    String desKey = PluginVersion.createDesKey();
    String requestUrl = PluginVersion.buildUrl(url, pairs, null, null, desKey);
    String result = PluginVersion.decrypt(requester.get(context, requestUrl, extra, desKey), desKey);
    LogUtil.debug("HttpUtils", "Http get result = " + result);
    if (result == null)
      return null;
    return new HttpResult(result);
  }

  public static HttpResult post(Context context, String url, Map query, Map body, String extra)
  {
    if (url == null)
      return null;
    ArrayList queryPairs = new ArrayList();
    // Common parameters come first in the query list here.
    addCommonParams(queryPairs);
    if (query != null)
    {
      Iterator keys = query.keySet().iterator();
      while (keys.hasNext())
      {
        String key = (String)keys.next();
        String value = (String)query.get(key);
        addPair(queryPairs, key, value);
      }
    }
    ArrayList bodyPairs = new ArrayList();
    if (body != null)
    {
      Iterator keys = body.keySet().iterator();
      while (keys.hasNext())
      {
        String key = (String)keys.next();
        addPair(bodyPairs, key, (String)body.get(key));
      }
    }
    String desKey = PluginVersion.createDesKey();
    // Both the query and the body pairs go into the signing step, but only the signed url carries
    // the query; the body values are sent in the form built below.
    List signed = PluginVersion.buildSignedParams(url, queryPairs, bodyPairs, null, desKey);
    String signId;
    String requestUrl = url;
    // the signed result holds the request url first and the sign id second
    if ((signed != null) && (2 == signed.size()))
    {
      requestUrl = ((PluginVersion.Param)signed.get(0)).getValue();
      signId = ((PluginVersion.Param)signed.get(1)).getValue();
    }
    else
    {
      signId = null;
    }
    // The post body sends signid first, then every non-null body value as given, so each body
    // entry appears both in the signing input and in the form.
    ArrayList form = new ArrayList();
    addBasicPair(form, "signid", signId);
    if (body != null)
    {
      Iterator keys = body.keySet().iterator();
      while (keys.hasNext())
      {
        String key = (String)keys.next();
        addBasicPair(form, key, (String)body.get(key));
      }
    }
    String result = PluginVersion.decrypt(requester.post(context, form, requestUrl, extra), desKey);
    LogUtil.debug("HttpUtils", "Http post result = " + result);
    if (result == null)
      return null;
    return new HttpResult(result);
  }

  /**
   * Adds no common parameters and does no decryption, so the caller gets the server text as it
   * came, or null when url is null.
   */
  public static String postRaw(Context context, String url, List pairs)
  {
    if (url == null)
      return null;
    String result = requester.post(context, pairs, url, null);
    LogUtil.debug("HttpUtils", "Http post result = " + result);
    return result;
  }
}
