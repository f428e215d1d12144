package com.fennorix.platform.asset;

import com.fennorix.platform.net.DownloadListener;

import java.io.FileInputStream;

final class PropertiesDownloadListener implements DownloadListener {
    final VersionCheckCallback parent;

    PropertiesDownloadListener(VersionCheckCallback versionCheckCallback) {
        this.parent = versionCheckCallback;
    }

    @Override // com.fennorix.platform.net.DownloadListener
    public final void onFailed(String text) {
    }

    @Override // com.fennorix.platform.net.DownloadListener
    public final void onProgress(int p, int max) {
    }

    @Override // com.fennorix.platform.net.DownloadListener
    public final void onFinished() {
        try {
            FileInputStream fileInputStream = new FileInputStream(AssetLoader.propertiesPath);
            AssetLoader.properties.load(fileInputStream);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
