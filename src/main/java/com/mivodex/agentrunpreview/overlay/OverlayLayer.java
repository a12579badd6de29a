/*
 * Builds the overlay layer of a level. It loads and configures the coin font named by the level
 * loader, then creates the vignette, pause button, mission overlay and distance bar and registers
 * them as game objects of this layer, placing the pause button and distance bar at fixed
 * coordinates. Its speed is set to zero on both axes, and reset only clears sector bookkeeping and
 * resets the sector generators.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.missions.MissionOverlay;
import com.mivodex.agentrunpreview.util.ScoreString;

public class OverlayLayer extends Layer {
    @SuppressWarnings("UnusedDeclaration")
    public final static String TAG = OverlayLayer.class.getName();

    protected Vector2 position = new Vector2();
    protected StuntRun game;
    protected Level level;
    protected BitmapFont font;
    protected ScoreString scoreString;
    protected ScoreString coins = new ScoreString(10);
    protected ScoreString gameCoins = new ScoreString(10);
    protected String gameOver = "Game Over";
    protected String pickup = "We get you out of here!";
    protected String finished = "You did it!";

    protected EffectOverlay effectOverlay;
    protected PauseButton pauseBtn;
    protected MissionOverlay missionOverlay;
    protected DistanceOverlay distanceOverlay;
    protected FpsOverlay fpsOverlay;

    public OverlayLayer(StuntRun game, Level level) {
        super(game, level, -1);

        this.game = game;
        this.level = level;

        // The font must already be loaded in the asset manager under the loader's coin font name;
        // it is then set to opaque black at scale 1.
        font = game.getAssetManager().get(level.getLevelLoader().getFontNameCoins(), BitmapFont.class);
        font.setColor(0, 0, 0, 1);
        font.getData().setScale(1);

        scoreString = new ScoreString(4);

        effectOverlay = new EffectOverlay(game, this, null);
        addGameObject(effectOverlay);

        // fpsOverlay is created but not passed to addGameObject here.
        pauseBtn = new PauseButton(game, this, null);
        pauseBtn.setPosition(-9.5f, 4);
        addGameObject(pauseBtn);

        missionOverlay = new MissionOverlay(game, this, null);
        addGameObject(missionOverlay);

        distanceOverlay = new DistanceOverlay(game, this, null);
        distanceOverlay.setPosition(-6, 4);
        addGameObject(distanceOverlay);

        fpsOverlay = new FpsOverlay(game, this, null);
        fpsOverlay.setPosition(-5, 0);

        setSpeed(0, 0);
    }

    @Override
    public void reset() {
        // Does not call super.reset(); it clears the three sector lists and resets each generator
        // in list order.
        sectorStartIds.clear();
        sectorStartPositions.clear();
        sectorEndPositions.clear();

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).reset();
        }
    }
}
