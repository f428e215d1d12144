/*
 * Keeps the statistics identity in a private preferences file: the constructor stores a generated
 * UUID only when none exists, so later runs read the same one.
 */
package com.fennorix.engine.module.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennorix.platform.entry.Application;

/**
 * Who reports: the device's UUID, made once and kept, and the player's name, null until set.
 */
public final class Identity {
	private SharedPreferences preferences;

	public Identity(Application app) {
		preferences = app.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		if (!preferences.contains("uuid")) {
			// commit writes synchronously, so the UUID is stored before the constructor returns.
			preferences.edit().putString("uuid", Application.generateUuid()).commit();
		}
	}

	public String getUuid() {
		return preferences.getString("uuid", null);
	}

	public String getPlayerName() {
		return preferences.getString("playerName", null);
	}

	public void setPlayerName(String playerName) {
		preferences.edit().putString("playerName", playerName).commit();
	}

	public void dispose() {
		// After dispose, each getter and setter throws NullPointerException.
		preferences = null;
	}
}
