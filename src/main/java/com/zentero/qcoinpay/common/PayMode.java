/*
 * Maps each pay mode code to its display string from OutRes. The map is built on the first
 * getModeList call and then returned unchanged.
 */
package com.zentero.qcoinpay.common;

import java.util.LinkedHashMap;

public final class PayMode {

    public static final String QCOIN = "MOBILE_QCOIN"; //360币
    public static final String QCOIN_RESET = "MOBILE_QCOIN_RESET"; //360币重置密码

    /**
     * A LinkedHashMap keeps the insertion order, so QCOIN always comes before QCOIN_RESET.
     */
    private static LinkedHashMap paymode;

    public static LinkedHashMap getModeList() {
        if (paymode == null) {
            paymode = new LinkedHashMap();
            paymode.put(QCOIN, OutRes.getString(OutRes.string.paymode_360coin));
            paymode.put(QCOIN_RESET, OutRes.getString(OutRes.string.paymode_360coin_reset));
        }
        return paymode;
    }

}
