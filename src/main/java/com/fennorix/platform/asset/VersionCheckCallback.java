/*
 * Handles the version-check response. Only when code is 1 and the message is not "error" is the
 * message passed to HttpUtils.downloadFile as the source, with AssetLoader.propertiesFile as the
 * target.
 */
package com.fennorix.platform.asset;

import com.fennorix.platform.net.HttpUtils;
import com.fennorix.platform.net.ResponseCallback;

final class VersionCheckCallback implements ResponseCallback {
    final VersionCheckTask task;

    VersionCheckCallback(VersionCheckTask versionCheckTask) {
        this.task = versionCheckTask;
    }

    @Override
    public final void onResponse(int code, String message) {
        if (code == 1 && !message.equals("error")) {
            HttpUtils.downloadFile(message, AssetLoader.propertiesFile, new PropertiesDownloadListener(this));
        }
    }
}
