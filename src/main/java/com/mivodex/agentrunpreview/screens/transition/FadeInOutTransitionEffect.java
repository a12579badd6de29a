/*
 * Draws a full-screen rectangle in one color over a screen, with its opacity driven by the
 * progress value of the base TransitionEffect. As an enter effect it goes from opaque to clear
 * over the next screen; otherwise it goes from clear to opaque over the current screen. The alpha
 * is rewritten on every frame, so only the RGB set by setColor lasts.
 */
package com.mivodex.agentrunpreview.screens.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.mivodex.agentrunpreview.StuntRun;

public class FadeInOutTransitionEffect extends TransitionEffect {
	public static final String TAG = FadeInOutTransitionEffect.class.getName();

	private Color color = new Color();
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private boolean fadeIn;

	public FadeInOutTransitionEffect(StuntRun game, boolean fadeIn) {
		super(game);
		this.setColor(0.0f, 0.0f, 0.0f);
		this.fadeIn = fadeIn;
	}

	public void setColor(float r, float g, float b) {
		color.set(r,g,b,1.0f);
	}

	@Override
	void render(TransitionableScreen current, TransitionableScreen next, float dt) {
		super.render(current, next, dt);
		if(fadeIn) {
			// E.g. progress 0.25 gives alpha 0.75; the max keeps alpha at 0 once progress passes
			// 1.
			color.a = Math.max(0.0f, 1 - getT());
			// Until the transition screen starts this effect, the next screen is not drawn and
			// only the opaque overlay shows.
			if(this.isAnimationStarted())
				next.render(dt);
		} else {
			color.a = Math.min(1.0f, getT());
			current.render(dt);
		}

		// Blending has to be on for the overlay's alpha to let the screen underneath show through.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shapeRenderer.end();
	}

	@Override
	public boolean isEnterEffect() {
		return fadeIn;
	}
}
