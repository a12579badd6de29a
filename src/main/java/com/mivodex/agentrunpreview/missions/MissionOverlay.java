/*
 * Shows descriptions of completed missions one at a time in an on-screen label. The constructor
 * registers this overlay with the missions manager, and completions arrive through
 * showMissionComplete. Each mission stays up for five seconds and fades out over its last half
 * second. Missions that arrive meanwhile wait in arrival order, and update starts the next one
 * once the timer runs out.
 */
package com.mivodex.agentrunpreview.missions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.missions.missions.Mission;

import java.util.ArrayList;

public class MissionOverlay extends GameObject {
	public static final String TAG = MissionOverlay.class.getName();

	private Mission activeMission;

	private ArrayList<Mission> completedMissions = new ArrayList<Mission>();
	private final float SHOW_DURATION = 5f;
	private final float FADE_DURATION = 0.5f;
	private float showTime = 0.0f;
	private float alpha = 1.0f;

	private StringBuilder description;
	private Label label;

	public MissionOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		drawLevels.add(0);

		game.getGameState().getMissionsManager().setMissionOverlay(this);
		// Turns off integer positioning on the mission font, so the label, which is scaled down to
		// game units below, is drawn at fractional positions.
		game.getAssetManager().get(layer.getLevel().getLevelLoader().getFontNameMissions(), BitmapFont.class).setUseIntegerPositions(false);
		label = new Label(new StringBuilder(),
				new Label.LabelStyle(game.getAssetManager().get(layer.getLevel().getLevelLoader().getFontNameMissions(), BitmapFont.class),
						new Color(0, 0, 0, 1)));
		label.setFontScale(Configuration.PIXEL_TO_GAME_UNITS);
	}

	@Override
	public void draw(int level) {
		if (showTime > 0) {
			// Alpha stays at 1 until the last 0.5 s and then falls linearly; with 0.25 s left it
			// is 0.5.
			alpha = Math.min(1f, showTime / FADE_DURATION);
			label.draw(game.getSpriteBatch(), alpha);
		}
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	public void showMissionComplete(Mission mission) {
		// Queues the mission if one is still showing or others are waiting, so missions appear in
		// the order they were completed.
		if (completedMissions.size() > 0 || showTime > 0) {
			completedMissions.add(mission);
		} else {
			showTime = SHOW_DURATION;
			activeMission = mission;
			label.setText(activeMission.getDescription());
		}
	}

	@Override
	public void update() {
		super.update();

		// Keeps counting down even while idle; a negative showTime still reads as nothing showing
		// in draw.
		showTime -= Gdx.graphics.getRawDeltaTime();
		if (showTime <= 0 && completedMissions.size() > 0) {
			showTime = SHOW_DURATION;
			activeMission = completedMissions.remove(0);
			label.setText(activeMission.getDescription());
		}
	}
}
