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

  private static void addBasicPair(List paramList, String paramString1, String paramString2)
  {
    if (paramString2 != null)
      paramList.add(new PluginVersion.Param(paramString1, paramString2));
  }

  public static void addCommonParams(List paramList)
  {
    // a null list is replaced by a local one, so the caller does not get these parameters back
    List localList = paramList;
    if (localList == null)
      localList = new ArrayList();
    addPair(localList, "nonce", PluginVersion.createNonce());
    addPair(localList, "clienttype", "gameunion");
  }

  public static void addKeyValue(List paramList, String paramString1, String paramString2)
  {
    if (paramString2 != null)
    {
      paramList.add(new PluginVersion.Param(paramString1, paramString2));
    }
  }

  public static void addPair(List paramList, String paramString1, String paramString2)
  {
    if (paramString2 != null)
      paramList.add(new PluginVersion.Param(paramString1, paramString2));
  }

  public static HttpRequestTask requestAsync(Context paramContext, String paramString1, Map paramMap, RequestCallback paramCallback, String paramString2)
  {
    HttpRequestTask localHttpRequestTask = new HttpRequestTask(paramContext, paramString1, paramCallback, paramString2);
    localHttpRequestTask.execute(new Map[] { paramMap });
    return localHttpRequestTask;
  }

  public static HttpResult get(Context paramContext, String paramString1, Map paramMap, String paramString2)
  {
    if (paramString1 == null)
      return null;
    ArrayList localArrayList = new ArrayList();
    if (paramMap != null)
    {
      Iterator localIterator = paramMap.keySet().iterator();
      while (localIterator.hasNext())
      {
        String str1 = (String)localIterator.next();
        String str2 = (String)paramMap.get(str1);
        addPair(localArrayList, str1, str2);
      }
    }
    addCommonParams(localArrayList);
    String str3 = PluginVersion.createDesKey();
    String str4 = PluginVersion.buildUrl(paramString1, localArrayList, null, null, str3);
    String str5 = PluginVersion.decrypt(requester.get(paramContext, str4, paramString2, str3), str3);
    LogUtil.debug("HttpUtils", "Http get result = " + str5);
    if (str5 == null)
      return null;
    return new HttpResult(str5);
  }

  public static HttpResult post(Context paramContext, String paramString1, Map paramMap1, Map paramMap2, String paramString2)
  {
    if (paramString1 == null)
      return null;
    ArrayList localArrayList1 = new ArrayList();
    addCommonParams(localArrayList1);
    if (paramMap1 != null)
    {
      Iterator localIterator1 = paramMap1.keySet().iterator();
      while (localIterator1.hasNext())
      {
        String str1 = (String)localIterator1.next();
        String str2 = (String)paramMap1.get(str1);
        addPair(localArrayList1, str1, str2);
      }
    }
    ArrayList localArrayList2 = new ArrayList();
    if (paramMap2 != null)
    {
      Iterator localIterator2 = paramMap2.keySet().iterator();
      while (localIterator2.hasNext())
      {
        String str1 = (String)localIterator2.next();
        addPair(localArrayList2, str1, (String)paramMap2.get(str1));
      }
    }
    String str3 = PluginVersion.createDesKey();
    List localList = PluginVersion.buildSignedParams(paramString1, localArrayList1, localArrayList2, null, str3);
    String str4;
    String str5 = paramString1;
    // the signed result holds the request url first and the sign id second
    if ((localList != null) && (2 == localList.size()))
    {
      str5 = ((PluginVersion.Param)localList.get(0)).getValue();
      str4 = ((PluginVersion.Param)localList.get(1)).getValue();
    }
    else
    {
      str4 = null;
    }
    ArrayList localArrayList3 = new ArrayList();
    addBasicPair(localArrayList3, "signid", str4);
    if (paramMap2 != null)
    {
      Iterator localIterator3 = paramMap2.keySet().iterator();
      while (localIterator3.hasNext())
      {
        String str7 = (String)localIterator3.next();
        addBasicPair(localArrayList3, str7, (String)paramMap2.get(str7));
      }
    }
    String str6 = PluginVersion.decrypt(requester.post(paramContext, localArrayList3, str5, paramString2), str3);
    LogUtil.debug("HttpUtils", "Http post result = " + str6);
    if (str6 == null)
      return null;
    return new HttpResult(str6);
  }

  public static String postRaw(Context paramContext, String paramString, List paramList)
  {
    if (paramString == null)
      return null;
    String str2 = requester.post(paramContext, paramList, paramString, null);
    LogUtil.debug("HttpUtils", "Http post result = " + str2);
    return str2;
  }
}
