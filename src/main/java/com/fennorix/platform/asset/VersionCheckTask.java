/*
 * Runs on a thread started by AssetLoader.getProperty. It posts the package name, app version code
 * and properties-file hash as form fields to the given URL, and VersionCheckCallback receives the
 * response.
 */
package com.fennorix.platform.asset;

import com.fennorix.platform.entry.Application;
import com.fennorix.platform.net.HttpUtils;

import java.util.HashMap;

final class VersionCheckTask implements Runnable {
    private final String md5;
    private final String url;

    VersionCheckTask(String md5, String url) {
        this.md5 = md5;
        this.url = url;
    }

    @Override
    public final void run() {
        HashMap params = new HashMap();
        params.put("packageName", AssetLoader.application.getPackageName());
        params.put("version", String.valueOf(Application.getVersionCode()));
        params.put("md5", this.md5);
        HttpUtils.postForm(this.url, params, new VersionCheckCallback(this), false);
    }
}
