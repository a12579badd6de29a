/*
 * Tracks the furthest level and section reached: it loads the pair from preferences on
 * construction, raises it through achived, and post writes it back and sends it to the game's
 * Facebook service.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;

public class AchievementsManager {
	public static final String TAG = AchievementsManager.class.getName();

	private static final String HIGHEST_ACHIEVEMENT = "highestAchievement";
	private Achievement highestAchievement = new Achievement();
	private StuntRun game;

	public AchievementsManager(StuntRun game) {
		super();
		this.game = game;
		load();
	}

	public void load() {
		Gdx.app.getPreferences("game-state");
		highestAchievement = Achievement
				.loadFromPreferences(HIGHEST_ACHIEVEMENT);
	}

	public void save() {
		highestAchievement.saveToPreferences(HIGHEST_ACHIEVEMENT);
	}

	/**
	 * A larger levelId always wins. On an equal levelId, only a larger section wins. The passed
	 * object itself is kept.
	 */
	public void achived(Achievement ach) {
		if (ach.levelId > highestAchievement.levelId) {
			highestAchievement = ach;
		} else if (ach.levelId == highestAchievement.levelId) {
			if (ach.section > highestAchievement.section) {
				highestAchievement = ach;
			}
		}
	}

	public void post() {
		save();
		game.getFacebookService().postAchievement(highestAchievement);
	}

	/**
	 * For example, if the highest pair is level 2, section 1, then lvl 3 gives -1, lvl 2 gives 1
	 * and lvl 1 gives 3.
	 */
	public int completedStage(int lvl) {
		int res = 0;

		if (lvl > highestAchievement.levelId) {
			res = -1; // level not reached yet
		} else if (lvl == highestAchievement.levelId) {
			res = highestAchievement.section;
		} else {
			res = 3;
		}

		return res;
	}

}
