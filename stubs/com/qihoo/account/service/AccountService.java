/*
 * Stand-in for the account service that another app on the phone (the app store's account
 * center) offers through a bound binder. Only the calls the SDK makes: each answers errno 0 on
 * success and puts its JSON reply into result[1]. Stub turns a binder into the service, as a
 * bound service's interface does; no such app exists here, so nothing binds.
 */
package com.qihoo.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AccountService extends IInterface {

    String DESCRIPTOR = "com.qihoo.account.service.AccountService";

    /** Logs the user in with the credential of the login type; result[1] = {"errno":0,"user":{"qid":..}}. */
    int login(String callerPkg, int loginType, String user, String credential, String cbk, String[] result);

    int logout(String callerPkg, String user, String cbk, String[] result);

    /** result[1] = {"account":"a;b"}. */
    int getUserList(String callerPkg, String cbk, int max, String[] result);

    abstract class Stub extends Binder implements AccountService {

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind the binder; null for no binder. */
        public static AccountService asInterface(IBinder binder) {
            return binder == null ? null : (AccountService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
