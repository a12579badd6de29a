/*
 * Builds one artifact instance per descriptor the artifact manager lists for this level and
 * sector, then places those instances into the layer on request. init() must run before
 * addArtifact(), which looks instances up by descriptor id and reuses the same object each time.
 * Instances are created through reflection, using a (StuntRun, Layer, ArtifactDescriptor)
 * constructor of the descriptor's class.
 */
package com.mivodex.agentrunpreview.generators;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.artifacts.Artifact;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtifactGenerator {
    public static final String TAG = ArtifactGenerator.class.getName();

    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;

    /**
     * Keyed by descriptor id; for a duplicate id, the instance built last is kept.
     */
    protected Map<Integer, Artifact> artifacts = new HashMap<Integer, Artifact>();

    public ArtifactGenerator(StuntRun game, Layer layer, SectorGenerator sectorGen) {
        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGen;
    }

    public void init() {
        List<ArtifactDescriptor> descs = game.getGameState().getArtifactManager().getArtifacts(layer.getLevel().getId(), sectorGenerator.getSectorId());
        for(int i = 0; i < descs.size(); i++) {
            Artifact artifact = generateArtifact(descs.get(i));
            // Descriptors whose construction failed are left out, so addArtifact() later ignores
            // them.
            if(artifact != null) {
                artifacts.put(descs.get(i).getId(), artifact);
            }
        }
    }

    public void addArtifact(ArtifactDescriptor descriptor, float posX) {
        Artifact artifact = artifacts.get(descriptor.getId());
        // Ids with no built instance are skipped without any message.
        if(artifact != null) {
            // The same instance comes back each run and sector; like a pooled object it is
            // un-freed first, or the layer would drop it at once.
            artifact.removedFromPool();
            // Top-floor placement needs a floor generator, a top floor at posX and a true coin
            // flip, so it happens at about half of the eligible spots.
            artifact.init(posX, sectorGenerator.getFloorGenerator() != null && sectorGenerator.getFloorGenerator().isTopFloor(posX)
                    && game.getRandom().nextBoolean());
            layer.addGameObject(artifact);
        }
    }

    private Artifact generateArtifact(ArtifactDescriptor artifactDescriptor) {
        Constructor<?>[] ctors = artifactDescriptor.getObjectClass().getDeclaredConstructors();
        Constructor<?> ctor = null;

        // The loop stops at the first declared constructor with exactly these three parameter
        // types.
        for (int i = 0; i < ctors.length; i++) {
            ctor = ctors[i];
            if (ctor.getGenericParameterTypes().length == 3
                    && ctor.getGenericParameterTypes()[0].equals(StuntRun.class)
                    && ctor.getGenericParameterTypes()[1].equals(Layer.class)
                    && ctor.getGenericParameterTypes()[2].equals(ArtifactDescriptor.class)) {
                break;
            }
        }

        Artifact artifact = null;
        try {
            // Declared constructors may be non-public, and setAccessible lets them be called.
            ctor.setAccessible(true);
            artifact = (Artifact)ctor.newInstance(game, layer, artifactDescriptor);
        } catch (Exception e) {
            Gdx.app.error(TAG, "reflection error in generateArtifact(): " + e.getMessage());
        }

        return artifact;
    }

}
