package com.zentero.qcoinpay.controller;

/**
 * What the mobile-password entry page hands to its driver: the exit broadcast for a session the
 * server no longer accepts.
 */
public interface BlankController {

    public void handleBroadcastByUserException();
}
