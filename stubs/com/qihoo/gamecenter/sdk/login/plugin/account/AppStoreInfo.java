/*
 * Stand-in for the fixed facts about the app store app's account service: its package, its
 * service class and the signature it must carry. Placeholders: no such app is installed here.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

final class AppStoreInfo {

    private AppStoreInfo() {
    }

    /** {package, service class, signature} of the service numbered which. */
    static String[] getServiceInfo(int which) {
        return new String[] {"com.example.appstore", "com.example.appstore.AccountCenterService", "00"};
    }
}
