/*
 * Draws one white text label in the level's distance font as a game object, with glyphs scaled
 * from pixels into game units so the text sits in world coordinates. Moving the object moves the
 * label with it, and the object reports its size as zero.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class TextOverlay extends GameObject {
    public static final String TAG = TextOverlay.class.getName();

    protected Label label;
    protected StringBuilder stringBuilder = new StringBuilder();

    public TextOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        // Registers draw level 0; draw ignores the level argument and draws the label each time it
        // is called.
        drawLevels.add(0);

        // Turns off integer rounding of glyph positions, because after scaling to game units the
        // text coordinates are small fractions that rounding would snap to whole units.
        game.getAssetManager().get(layer.getLevel().getLevelLoader().getFontNameDistance(), BitmapFont.class).setUseIntegerPositions(false);
        label = new Label(new StringBuilder(),
                new Label.LabelStyle(
                        game.getAssetManager().get(layer.getLevel().getLevelLoader().getFontNameDistance(), BitmapFont.class),
                        new Color(1, 1, 1, 1)));
        // Shrinks the pixel-sized font into game units, matching the scale used for other world
        // objects.
        label.setFontScale(Configuration.PIXEL_TO_GAME_UNITS);
        label.setPosition(0, 0);



    }

    @Override
    public void draw(int level) {
        label.draw(game.getSpriteBatch(), 1f);
    }

    @Override
    public float getWidth() {
        // Width and height are zero, so any code that sizes objects by these treats the overlay as
        // a point.
        return 0f;
    }

    @Override
    public float getHeight() {
        return 0f;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The base position is set first and the label is then moved to the same point, so the two
        // never drift apart.
        label.setPosition(x, y);
    }
}
