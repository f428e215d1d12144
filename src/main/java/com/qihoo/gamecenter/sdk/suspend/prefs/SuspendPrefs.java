/*
 * Static accessors for one private preferences file holding the floating-window settings. Per-game
 * flags build their key from a prefix, the package name and the qid that QRemoteService reports
 * for that package, so each account on each game has its own value. The two secrets are encrypted
 * with CryptUtils before they are stored and decrypted when read; empty values are stored and
 * returned as they are. Writes use commit, so each finishes before returning, and most report
 * success as a boolean.
 */
package com.qihoo.gamecenter.sdk.suspend.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.crypto.CryptUtils;
import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

public class SuspendPrefs
{
  private static final SharedPreferences getSharePrefs(Context context)
  {
    // Every accessor goes through here, so all keys share one file; with a null context every
    // method except getShowFlag throws.
    return context.getSharedPreferences("float_sdk_share_preference", Context.MODE_PRIVATE);
  }

  public static boolean getBooleanDefaultFalse(Context context, String key)
  {
    return getSharePrefs(context).getBoolean(key, false);
  }

  public static boolean getBooleanDefaultTrue(Context context, String key)
  {
    return getSharePrefs(context).getBoolean(key, true);
  }

  private static SharedPreferences.Editor getEditor(Context context)
  {
    return getSharePrefs(context).edit();
  }

  public static String getFloatSecret(Context context, String keyPrefix)
  {
    // The prefix lets several secrets coexist; a missing key gives an empty string, which is
    // returned without decrypting.
    String secret = getSharePrefs(context).getString(keyPrefix + "qt_secret_floatsdk", "");
    if (!TextUtils.isEmpty(secret))
    {
      secret = CryptUtils.decrypt(secret, "DES_KEY_PLACEHOLDER");
    }
    return secret;
  }

  public static String getGameUnionVersion(Context context)
  {
    return getSharePrefs(context).getString("com.qihoo.gameunion_verson_code", "");
  }

  public static boolean getGuides(Context context, String name)
  {
    return getSharePrefs(context).getBoolean("float_guides_" + name, false);
  }

  public static String getHiddenFloatShowOnGames(Context context)
  {
    // The default is a single colon rather than an empty string.
    return getSharePrefs(context).getString("flag_hidde_floatshow_on_games", ":");
  }

  public static String getLoginedContent(Context context)
  {
    return getSharePrefs(context).getString("logined_content", "");
  }

  public static boolean getMsg(Context context, String packageName)
  {
    // For package com.a whose qid is 123 the key is float_msg_com.a123; the qid is read again on
    // each call, so a change of qid points to a different key.
    return getSharePrefs(context).getBoolean("float_msg_" + packageName + QRemoteService.getInstance().getQid(packageName), false);
  }

  public static String getQidSecret(Context context, String keyPrefix)
  {
    String secret = getSharePrefs(context).getString(keyPrefix + "qid_secret_floatsdk", "");
    if (!TextUtils.isEmpty(secret))
    {
      secret = CryptUtils.decrypt(secret, "DES_KEY_PLACEHOLDER");
    }
    return secret;
  }

  public static boolean getRedpoint(Context context, String packageName)
  {
    return getSharePrefs(context).getBoolean("float_redpoint_" + packageName + QRemoteService.getInstance().getQid(packageName), false);
  }

  public static boolean getService(Context context, String packageName)
  {
    return getSharePrefs(context).getBoolean("float_service_" + packageName + QRemoteService.getInstance().getQid(packageName), false);
  }

  public static String getShowFlag(Context context)
  {
    // Returns an empty string for a null context instead of throwing.
    if (context == null)
      return "";
    return getSharePrefs(context).getString("flag_is_show_float", "");
  }

  public static boolean isGameUnionEnabled(Context context)
  {
    return getSharePrefs(context).getBoolean("com.qihoo.gameunion", false);
  }

  public static boolean saveBoolean(Context context, String key, boolean value)
  {
    return getEditor(context).putBoolean(key, value).commit();
  }

  public static boolean saveFloatSecret(Context context, String keyPrefix, String secret)
  {
    SharedPreferences.Editor editor = getEditor(context);
    StringBuilder key = new StringBuilder().append(keyPrefix).append("qt_secret_floatsdk");
    String stored = secret;
    if (!TextUtils.isEmpty(secret))
    {
      // Only non-empty secrets are encrypted; an empty or null secret is stored as it is, which
      // matches getFloatSecret skipping decryption for empty values.
      stored = CryptUtils.encrypt(secret, "DES_KEY_PLACEHOLDER");
    }
    return editor.putString(key.toString(), stored).commit();
  }

  public static boolean saveGameUnionEnabled(Context context, boolean value)
  {
    return getEditor(context).putBoolean("com.qihoo.gameunion", value).commit();
  }

  public static void saveGameUnionVersion(Context context, String versionCode)
  {
    // Unlike most of the other savers, this one drops the commit result.
    getEditor(context).putString("com.qihoo.gameunion_verson_code", versionCode).commit();
  }

  public static boolean saveGuides(Context context, String name, boolean value)
  {
    return getEditor(context).putBoolean("float_guides_" + name, value).commit();
  }

  public static boolean saveLoginedContent(Context context, String content)
  {
    return getEditor(context).putString("logined_content", content).commit();
  }

  public static boolean saveMsg(Context context, String packageName, boolean value)
  {
    return getEditor(context).putBoolean("float_msg_" + packageName + QRemoteService.getInstance().getQid(packageName), value).commit();
  }

  public static boolean savePersonal(Context context, String packageName, boolean value)
  {
    return getEditor(context).putBoolean("float_personal_" + packageName + QRemoteService.getInstance().getQid(packageName), value).commit();
  }

  public static boolean saveQidSecret(Context context, String keyPrefix, String secret)
  {
    SharedPreferences.Editor editor = getEditor(context);
    StringBuilder key = new StringBuilder().append(keyPrefix).append("qid_secret_floatsdk");
    String stored = secret;
    if (!TextUtils.isEmpty(secret))
    {
      stored = CryptUtils.encrypt(secret, "DES_KEY_PLACEHOLDER");
    }
    return editor.putString(key.toString(), stored).commit();
  }

  public static boolean saveRedpoint(Context context, String packageName, boolean value)
  {
    return getEditor(context).putBoolean("float_redpoint_" + packageName + QRemoteService.getInstance().getQid(packageName), value).commit();
  }

  public static boolean saveService(Context context, String packageName, boolean value)
  {
    return getEditor(context).putBoolean("float_service_" + packageName + QRemoteService.getInstance().getQid(packageName), value).commit();
  }

  public static void setShowFlag(Context context, String flag)
  {
    // Overwrites the whole stored flag; UploadLocalAppPackagesTask writes either the raw reply
    // data or a merged JSON object here. Unlike getShowFlag, it does not check for a null context.
    getEditor(context).putString("flag_is_show_float", flag).commit();
  }
}
