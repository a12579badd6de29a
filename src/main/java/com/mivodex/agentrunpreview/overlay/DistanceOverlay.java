/*
 * Draws a progress bar with a player marker and a distance label. Each update reads the player's
 * position from the level's play controller, writes it as whole metres into the label and slides
 * the marker along the bar in proportion to the level length.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.utils.Align;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class DistanceOverlay extends GameObjectsCollection {

    @SuppressWarnings("UnusedDeclaration")
    public final static String TAG = DistanceOverlay.class.getName();

    private SpriteObject distanceBar;
    private SpriteObject distancePlayer;
    private TextOverlay distanceText;

    private String meterString = " m";

    public DistanceOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        distanceBar = new SpriteObject(game, layer, "overlay/distanceBar", gameObjectDescriptor);
        distancePlayer = new SpriteObject(game, layer, "overlay/distancePlayer", gameObjectDescriptor);

        distanceText = new TextOverlay(game, layer, gameObjectDescriptor);
        distanceText.setPosition((distanceBar.getWidth() * 0.5f), -4.3f);
        add(distanceBar);
        add(distancePlayer);
        add(distanceText);
    }

    @Override
    public void update() {
        super.update();

        distanceText.stringBuilder.setLength(0);
        // The (int) cast truncates, so a position of 123.9 shows as "123 m"; the builder is
        // cleared and refilled rather than replaced.
        distanceText.stringBuilder.append(((int) layer.getLevel().getPlayController().getPlayerPosition()));
        distanceText.stringBuilder.append(meterString);
        distanceText.label.setText(distanceText.stringBuilder);
        distanceText.label.setAlignment(Align.right);

        // relative progress through the level, capped at the end of the bar
        float distance = Math.min(1f, layer.getLevel().getPlayController().getPlayerPosition() / layer.getLevel().getLevelLength());
        distancePlayer.setPosition((distanceBar.getPosition().x + (distanceBar.getWidth() * distance)) - distancePlayer.getWidth() * 0.5f, distanceBar.getPosition().y + 0.3f);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        distanceBar.setPosition(x, y);
        // Only the bar and label move here; the marker follows on the next update, which positions
        // it from the bar.
        distanceText.setPosition(2 + x, 4.3f + y);
    }
}
