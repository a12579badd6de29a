/*
 * Rewrites its inherited label on each update with the frame rate computed from the unsmoothed raw
 * delta time.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class FpsOverlay extends TextOverlay {
    private String fpsString = " fps";

    public FpsOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
    }

    @Override
    public void update() {
        super.update();

        stringBuilder.setLength(0);
        // The rate is 1 divided by the frame time, truncated: a delta of 0.016 s gives 62.5, shown
        // as 62 fps.
        stringBuilder.append((int) (1f / Gdx.graphics.getRawDeltaTime()));
        stringBuilder.append(fpsString);
        label.setText(stringBuilder);
    }
}
