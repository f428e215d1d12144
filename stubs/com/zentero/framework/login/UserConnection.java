/*
 * Stand-in for the client of the sign-in service: it trades a signed-in user (id and cookies) for
 * an rd token at the server named by the setting zentero.login.server (LocalServer's
 * ZenteroLoginServer here), and builds the login-jump link that carries rd to a web page.
 */
package com.zentero.framework.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zentero.framework.net.AsyncHttpRequest;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.net.handler.TextResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConnection {

    private final Context mContext;

    public UserConnection(Context context) {
        mContext = context;
    }

    private static String server() {
        return System.getProperty("zentero.login.server");
    }

    /** Answers on the main thread; on success info.rd holds the token. Call it on the main thread. */
    public void requestForUserRD(final LoginInfo info, final LoginCallBack callBack) {
        if (TextUtils.isEmpty(server())) {
            callBack.onError(-1, "no sign-in server (zentero.login.server)");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("qid", info.qid == null ? "" : info.qid);
        params.add("Q", info.qCookie == null ? "" : info.qCookie);
        params.add("T", info.tCookie == null ? "" : info.tCookie);
        new AsyncHttpRequest(mContext).post(server() + "/rd", params, new TextResponseHandler() {
            @Override
            public void onSuccess(Header[] headers, String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.getInt("errno") != 0) {
                        callBack.onError(json.getInt("errno"), json.optString("errmsg"));
                        return;
                    }
                    info.rd = json.getString("rd");
                } catch (JSONException e) {
                    callBack.onError(-1, "bad answer: " + text);
                    return;
                }
                callBack.onSucess(info);
            }

            @Override
            public void onFailed(int errorCode) {
                callBack.onError(errorCode, "network error " + errorCode);
            }
        });
    }

    public String getWapLoginJumpUrl(String url, String rd) {
        return server() + "/jump?rd=" + Uri.encode(rd) + "&destUrl=" + Uri.encode(url);
    }

    public interface LoginCallBack {
        void onError(int errorCode, String errorMsg);

        void onSucess(LoginInfo userInfo);
    }
}
