/*
 * Runs a chain of transition effects between two screens and draws an asset loading progress bar
 * on top. init starts the current screen's leave animation and the first effect. render then
 * drives the effect at currentTransitionEffect on each frame, unloads the current screen when the
 * first effect ends, and starts the second effect once the asset manager reports that loading is
 * done. After the last effect, render hands the next screen to the screen manager and draws it
 * directly.
 */
package com.mivodex.agentrunpreview.screens.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.mivodex.agentrunpreview.StuntRun;

import java.util.ArrayList;

public class TransitionScreen implements UpdateableScreen {
	public static final String TAG = TransitionScreen.class.getName();

	private OrthographicCamera camera;
	private ShapeRenderer shapeRenderer;
	private TransitionableScreen current;
	private TransitionableScreen next;
	private ArrayList<TransitionEffect> transitionEffects;
	private int currentTransitionEffect;
	private Color color;
	private StuntRun game;
	private float barWidth = 10;
	private float barHeight = 1;

	public TransitionScreen(StuntRun game) {
		this.game = game;

		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		float aspect = (float)Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();
		// The camera is 20 units wide, and its height is scaled by the screen aspect; e.g.
		// 1920x1080 gives an aspect of 0.5625 and a height of 11.25 units.
		camera.setToOrtho(false,20,20*aspect);
		camera.position.set(0,0,0);
		// Only the projection matrix is given to the renderer, so world (0,0) lands in the middle
		// of the screen, where the progress bar is centred.
		shapeRenderer.setProjectionMatrix(camera.projection);
		color = new Color(1,1,1,1);
	}

	/**
	 * The list must hold at least one effect. The first effect starts here, and a second effect is
	 * started later by render once loading completes.
	 */
	public void init(TransitionableScreen current, TransitionableScreen next, ArrayList<TransitionEffect> transitionEffects) {
		this.current = current;
		this.next = next;
		this.transitionEffects = transitionEffects;
		this.currentTransitionEffect = 0;

		current.showLeaveAnimation();
		transitionEffects.get(0).setAnimationStarted(true);
	}

	@Override
	public void render(float dt) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if(currentTransitionEffect >= transitionEffects.size()) {
			// finished
			game.getScreenManager().setNextScreenToShow(next);
			next.render(dt);
		} else {
			// update
			if(game.getAssetManager().update() && currentTransitionEffect == 1) {
				next.showFromTransition();
				next.showEnterAnimation();
				transitionEffects.get(1).setAnimationStarted(true);
			}

			transitionEffects.get(currentTransitionEffect).update(dt);

			// render
			transitionEffects.get(currentTransitionEffect).render(current, next, dt);

			float length, xPos, yPos;
			Gdx.gl.glEnable(GL20.GL_BLEND);

			// The bar grows rightward from x = -barWidth/2; e.g. progress 0.5 gives a 5-unit bar
			// from x=-5 to 0, centred vertically on y=0.
			length = game.getAssetManager().getProgress() * barWidth;
			xPos = -barWidth / 2.0f;
			yPos = -barHeight / 2.0f;

			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(color);
			shapeRenderer.rect(xPos, yPos, length, barHeight);

			shapeRenderer.end();

			// When the first effect finishes, the current screen is unloaded and dropped, so later
			// effects receive null for current and may draw only next.
			if(transitionEffects.get(currentTransitionEffect).isFinished()) {
				if(currentTransitionEffect == 0) {
					current.unload();
					current = null;
				}
				currentTransitionEffect++;
			}
		}
	}

	public void update() {}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		shapeRenderer.dispose();
	}
}
