/*
 * Supplies a random identifier for this installation, kept in libGDX preferences. On first use
 * getId reads the stored value, or generates a UUID and stores it when none exists. It then caches
 * the value in a static field for later calls.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

public class Installation {
	public static final String PREFERENCES_NAME = "com.mivodex.agentrunpreview.install";
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	public static String getId() {
		if (sID == null) {
			try {
				String id = readInstallationFile();
				if (id != null) {
					sID = id;
				} else {
					sID = writeInstallationFile();
				}
			} catch (Exception e) {
				// Any failure while reading or writing is rethrown unchecked, and sID stays null,
				// so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
		if(prefs.contains(INSTALLATION)) {
			return prefs.getString(INSTALLATION);
		}
		return null;
	}

	private static String writeInstallationFile() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);

		String id = UUID.randomUUID().toString();
		prefs.putString(INSTALLATION, id);
		// flush writes the preferences out, so the same id is read back after a restart.
		prefs.flush();

		return id;
	}
}
