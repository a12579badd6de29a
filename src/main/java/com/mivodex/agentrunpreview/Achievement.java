/*
 * Holds a level and section pair and stores it in the shared "game-state" preferences under two
 * integer keys built from a caller-given prefix, so the same prefix reads the pair back.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Achievement {

	public int levelId = 0;
	public int section = 0;

	private static final String LEVEL_ID = "ach_level_id";
	private static final String SECTION = "ach_section";

	public Achievement() {

	}

	public Achievement(int levelId, int section) {
		this.levelId = levelId;
		this.section = section;
	}

	public void saveToPreferences(String prefName) {
		Preferences p = Gdx.app.getPreferences("game-state");
		p.putInteger(prefName + "_" + LEVEL_ID, levelId);
		p.putInteger(prefName + "_" + SECTION, section);
		p.flush();
	}

	public static Achievement loadFromPreferences(String prefName) {
		Achievement a = new Achievement();
		Preferences p = Gdx.app.getPreferences("game-state");
		// A missing key reads as 0, so a prefix never saved loads as level 0, section 0.
		a.levelId = p.getInteger(prefName + "_" + LEVEL_ID, 0);
		a.section = p.getInteger(prefName + "_" + SECTION, 0);
		return a;
	}

}
