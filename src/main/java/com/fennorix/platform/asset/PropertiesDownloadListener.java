/*
 * Waits for a download to finish, then loads the file at AssetLoader.propertiesPath into the
 * shared AssetLoader.properties. Failure and progress reports change nothing.
 */
package com.fennorix.platform.asset;

import com.fennorix.platform.net.DownloadListener;

import java.io.FileInputStream;

final class PropertiesDownloadListener implements DownloadListener {
    final VersionCheckCallback parent;

    PropertiesDownloadListener(VersionCheckCallback versionCheckCallback) {
        this.parent = versionCheckCallback;
    }

    @Override
    public final void onFailed(String text) {
    }

    @Override
    public final void onProgress(int p, int max) {
    }

    @Override
    public final void onFinished() {
        try {
            FileInputStream in = new FileInputStream(AssetLoader.propertiesPath);
            // Properties.load puts each key the file holds into the existing table, overwriting
            // equal keys. A read error is only printed.
            AssetLoader.properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
