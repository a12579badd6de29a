/*
 * Runs the level generators without a window, on a StuntRun subclass with a fixed camera and a
 * Random whose nextInt(bound) always gives 0, so each test sees one repeatable draw. A fresh Layer
 * and SectorGenerator are built before each test, and moving the layer's camera x drives how far
 * an update generates. The three boundary tests have a 10 second timeout, so a generator that
 * keeps looping at a sector end fails instead of hanging. Piece and ZeroPiece, created through
 * PieceDescriptor, give the object generator two plain 1 by 1 kinds to choose between.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.BackgroundGenerator;
import com.mivodex.agentrunpreview.generators.CeilingGenerator;
import com.mivodex.agentrunpreview.generators.FloorGenerator;
import com.mivodex.agentrunpreview.generators.GameObjectGenerator;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The level generators on plain input, without a window: a 20 units wide camera at x 0, so
 * generation runs up to x 10.
 */
public class GeneratorsTest {
    /**
     * Shared with the game through getCamera; setUp sets its width to 20.
     */
    private final OrthographicCamera camera = new OrthographicCamera();
    private final StuntRun game = new StuntRun() {
        @Override
        public OrthographicCamera getCamera() {
            return camera;
        }

        @Override
        public Random getRandom() {
            // every draw is the lowest one
            return new Random() {
                // Only the bounded nextInt is overridden; other Random methods keep their normal
                // draws.
                @Override
                public int nextInt(int bound) {
                    return 0;
                }
            };
        }
    };
    private Layer layer;
    private SectorGenerator sector;

    @Before
    public void setUp() {
        camera.viewportWidth = 20;
        // Built before every test, so camera moves and generated objects do not carry over between
        // tests.
        layer = new Layer(game, null, 0);
        sector = new SectorGenerator(game, layer);
    }

    @Test(timeout = 10000)
    public void ceilingPassesASectorEndOffTheUnitGrid() {
        sector.createCeilingGenerator();
        // The sector ends at 5, inside the first 10 units that generation covers.
        sector.setSectorEndPosition(5);
        CeilingGenerator ceilings = sector.getCeilingGenerator();
        ceilings.init();
        ceilings.startSector(0);
        // a transition chunk 0.5 units wide; no chunk pool fits the gaps after it
        ceilings.setNextPosition(0.5f);
        ceilings.update();
        // Moves the camera to x 20, so the next update must generate past the sector end at 5; the
        // test passes if that update returns within the timeout.
        layer.getCameraPosition().x = 20;
        ceilings.update();
    }

    @Test(timeout = 10000)
    public void backgroundPassesASectorEndOffTheUnitGrid() {
        sector.setSectorEndPosition(5);
        BackgroundGenerator backgrounds = sector.getBackgroundGenerator();
        backgrounds.init();
        backgrounds.startSector(0);
        // Both rows start off the unit grid at 0.5, like the ceiling case.
        backgrounds.setNextBottomPosition(0.5f);
        backgrounds.setNextTopPosition(0.5f);
        backgrounds.update();
        layer.getCameraPosition().x = 20;
        backgrounds.update();
        // After the camera move the bottom row must have moved past the sector end at 5.
        assertTrue(backgrounds.getNextBottomPosition() > 5);
    }

    @Test(timeout = 10000)
    public void floorMovesOnWhereNoFloorFits() {
        sector.createFloorGenerator();
        sector.setSectorEndPosition(5);
        FloorGenerator floors = sector.getFloorGenerator();
        floors.init();
        floors.startSector(0);
        // an upper floor from 2 to 4, with no start segment loaded
        floors.startTopFloor(2, 2);
        floors.update();
        // Where no floor piece fits, the next bottom position jumps to exactly the sector end, 5.
        assertEquals(5, floors.getNextBottomPosition());
    }

    @Test
    public void objectWithZeroScoreIsNeverPicked() {
        // The sector end at 100 lies beyond the generation edge at 10, so it does not cut the run
        // short.
        sector.setSectorEndPosition(100);
        GameObjectGenerator objects = sector.getGameObjectGenerator();
        GameObjectDescriptor zero = new PieceDescriptor(ZeroPiece.class);
        // The single score point (0, 0) gives this kind a score of zero.
        zero.setScore(new ArrayList<>(Arrays.asList(new Vector2(0, 0))));
        objects.loadGameObjectDescriptor(zero, null);
        objects.loadGameObjectDescriptor(new PieceDescriptor(Piece.class), null);
        objects.init();
        objects.update();
        // Exactly two objects are generated, and each must be a Piece; ZeroPiece is a subclass, so
        // the exact class check tells them apart.
        assertEquals(2, layer.getGameObjects().size());
        for (GameObject object : layer.getGameObjects())
            assertEquals(Piece.class, object.getClass());
    }

    /**
     * A 1 by 1 object that draws nothing, so it needs no textures.
     */
    public static class Piece extends GameObject {
        public Piece(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
            super(game, layer, descriptor);
        }

        @Override
        public void draw(int drawLevel) {
        }

        @Override
        public float getHeight() {
            return 1;
        }

        @Override
        public float getWidth() {
            return 1;
        }
    }

    /**
     * Same as Piece, but a distinct class, so a generated zero-score object can be detected.
     */
    public static class ZeroPiece extends Piece {
        public ZeroPiece(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
            super(game, layer, descriptor);
        }
    }

    /**
     * Makes objects of the given class and loads nothing; it uses the game and layer of the test
     * instance, so it must be built after setUp has made the layer.
     */
    private class PieceDescriptor extends GameObjectDescriptor {
        private final Class<? extends GameObject> objectClass;

        PieceDescriptor(Class<? extends GameObject> objectClass) {
            super(GeneratorsTest.this.game, GeneratorsTest.this.layer, "");
            this.objectClass = objectClass;
        }

        @Override
        public Class<? extends GameObject> getObjectClass() {
            return objectClass;
        }

        @Override
        public void load(LevelLoader levelLoader) {
        }

        @Override
        public void update() {
        }
    }
}
