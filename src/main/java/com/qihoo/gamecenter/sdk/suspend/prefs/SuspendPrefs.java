package com.qihoo.gamecenter.sdk.suspend.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.crypto.CryptUtils;
import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

public class SuspendPrefs
{
  private static final SharedPreferences getSharePrefs(Context paramContext)
  {
    return paramContext.getSharedPreferences("float_sdk_share_preference", 0);
  }

  public static boolean getBooleanDefaultFalse(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean(paramString, false);
  }

  public static boolean getBooleanDefaultTrue(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean(paramString, true);
  }

  private static SharedPreferences.Editor getEditor(Context paramContext)
  {
    return getSharePrefs(paramContext).edit();
  }

  public static String getFloatSecret(Context paramContext, String paramString)
  {
    String str1 = getSharePrefs(paramContext).getString(paramString + "qt_secret_floatsdk", "");
    if (!TextUtils.isEmpty(str1))
    {
      String str2 = CryptUtils.decrypt(str1, "DES_KEY_PLACEHOLDER");
      str1 = str2;
    }
    return str1;
  }

  public static String getGameUnionVersion(Context paramContext)
  {
    return getSharePrefs(paramContext).getString("com.qihoo.gameunion_verson_code", "");
  }

  public static boolean getGuides(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean("float_guides_" + paramString, false);
  }

  public static String getHiddenFloatShowOnGames(Context paramContext)
  {
    return getSharePrefs(paramContext).getString("flag_hidde_floatshow_on_games", ":");
  }

  public static String getLoginedContent(Context paramContext)
  {
    return getSharePrefs(paramContext).getString("logined_content", "");
  }

  public static boolean getMsg(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean("float_msg_" + paramString + QRemoteService.getInstance().getQid(paramString), false);
  }

  public static String getQidSecret(Context paramContext, String paramString)
  {
    String str1 = getSharePrefs(paramContext).getString(paramString + "qid_secret_floatsdk", "");
    if (!TextUtils.isEmpty(str1))
    {
      String str2 = CryptUtils.decrypt(str1, "DES_KEY_PLACEHOLDER");
      str1 = str2;
    }
    return str1;
  }

  public static boolean getRedpoint(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean("float_redpoint_" + paramString + QRemoteService.getInstance().getQid(paramString), false);
  }

  public static boolean getService(Context paramContext, String paramString)
  {
    return getSharePrefs(paramContext).getBoolean("float_service_" + paramString + QRemoteService.getInstance().getQid(paramString), false);
  }

  public static String getShowFlag(Context paramContext)
  {
    if (paramContext == null)
      return "";
    return getSharePrefs(paramContext).getString("flag_is_show_float", "");
  }

  public static boolean isGameUnionEnabled(Context paramContext)
  {
    return getSharePrefs(paramContext).getBoolean("com.qihoo.gameunion", false);
  }

  public static boolean saveBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean(paramString, paramBoolean).commit();
  }

  public static boolean saveFloatSecret(Context paramContext, String paramString1, String paramString2)
  {
    SharedPreferences.Editor localEditor = getEditor(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append(paramString1).append("qt_secret_floatsdk");
    String str1 = paramString2;
    if (!TextUtils.isEmpty(paramString2))
    {
      String str2 = CryptUtils.encrypt(paramString2, "DES_KEY_PLACEHOLDER");
      str1 = str2;
    }
    return localEditor.putString(localStringBuilder.toString(), str1).commit();
  }

  public static boolean saveGameUnionEnabled(Context paramContext, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("com.qihoo.gameunion", paramBoolean).commit();
  }

  public static void saveGameUnionVersion(Context paramContext, String paramString)
  {
    getEditor(paramContext).putString("com.qihoo.gameunion_verson_code", paramString).commit();
  }

  public static boolean saveGuides(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("float_guides_" + paramString, paramBoolean).commit();
  }

  public static boolean saveLoginedContent(Context paramContext, String paramString)
  {
    return getEditor(paramContext).putString("logined_content", paramString).commit();
  }

  public static boolean saveMsg(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("float_msg_" + paramString + QRemoteService.getInstance().getQid(paramString), paramBoolean).commit();
  }

  public static boolean savePersonal(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("float_personal_" + paramString + QRemoteService.getInstance().getQid(paramString), paramBoolean).commit();
  }

  public static boolean saveQidSecret(Context paramContext, String paramString1, String paramString2)
  {
    SharedPreferences.Editor localEditor = getEditor(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append(paramString1).append("qid_secret_floatsdk");
    String str1 = paramString2;
    if (!TextUtils.isEmpty(paramString2))
    {
      String str2 = CryptUtils.encrypt(paramString2, "DES_KEY_PLACEHOLDER");
      str1 = str2;
    }
    return localEditor.putString(localStringBuilder.toString(), str1).commit();
  }

  public static boolean saveRedpoint(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("float_redpoint_" + paramString + QRemoteService.getInstance().getQid(paramString), paramBoolean).commit();
  }

  public static boolean saveService(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getEditor(paramContext).putBoolean("float_service_" + paramString + QRemoteService.getInstance().getQid(paramString), paramBoolean).commit();
  }

  public static void setShowFlag(Context paramContext, String paramString)
  {
    getEditor(paramContext).putString("flag_is_show_float", paramString).commit();
  }
}
