/*
 * Stand-in for the dual-SIM interface of the phone-safety SDK, which is not served: the phone has
 * one card, whose IMEI and IMSI are the TelephonyManager's.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;

import com.zentero.framework.util.Utils;

public final class OperatorInterface {

    public static final TelephoneEnvConfig telephoneEnvConfig = new TelephoneEnvConfig();

    private OperatorInterface() {
    }

    public static PhoneCard getPhoneCardsList_card(Context context, int slot) {
        return new PhoneCard(context, slot);
    }

    public static final class TelephoneEnvConfig {

        public int getCardCount() {
            return 1;
        }
    }

    public static final class PhoneCard {

        private final Context context;

        private final int slot;

        PhoneCard(Context context, int slot) {
            this.context = context;
            this.slot = slot;
        }

        public String getIMEI() {
            return slot == 0 ? Utils.getPhoneImei(context) : "";
        }

        public String getIMSI() {
            return slot == 0 ? Utils.getPhoneImsi(context) : "";
        }
    }
}
