/*
 * Wraps a single vignette sprite placed at a fixed offset and tinted white with alpha 0.6, so its
 * texture keeps its colours and is drawn at 60 percent opacity.
 */
package com.mivodex.agentrunpreview.overlay;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class EffectOverlay extends GameObjectsCollection {

    private SpriteObject vignette;

    public EffectOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        vignette = new SpriteObject(game, layer, "effectOverlay/vignette", gameObjectDescriptor);
        vignette.setPosition(-10, -5.625f);
        vignette.setColor(1, 1, 1, 0.6f);
        add(vignette);
    }
}
