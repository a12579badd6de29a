/*
 * Checks rules of the shared game code inside one desktop game, started once per class through
 * GameRunner. Steps that need the render thread go through call(). The tests cover the DataFile
 * text format and what it keeps after an error, sector succession, ObjectSerializer's ASCII round
 * trip, missions counting from their config sections, Triangle segment tests, and Box2D contacts
 * reaching both game objects through body user data.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Sector;
import com.mivodex.agentrunpreview.missions.missions.MissionGameObjectCollision;
import com.mivodex.agentrunpreview.missions.missions.MissionRunningDistance;
import com.mivodex.agentrunpreview.util.ObjectSerializer;
import com.mivodex.agentrunpreview.util.Triangle;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules that the desktop run rests on, checked inside the running game (Box2D, Gdx logging).
 */
public class RulesTest {
    /**
     * Shared by the tests and by Recorder's constructor, so startGame must have run before any
     * Recorder is made.
     */
    private static StuntRun game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRunner.start();
    }

    /**
     * The text is encoded as UTF-8, and the DataFile is built on the render thread through call().
     */
    private static DataFile parse(String text) throws Exception {
        return call(() -> new DataFile(new ByteArrayInputStream(text.getBytes("UTF-8"))));
    }

    @Test
    public void dataFileReadsTypedItemsInNestedSections() throws Exception {
        // The format as used here: free text before the first section, "Section Type name" then
        // braces, items as "Type name = value", lists in parentheses (empty "()" allowed), and
        // sections nested inside sections.
        DataFile file = parse("comment\nSection Level lab\n{\nInt id = 3\nString name = \"Lab\"\n"
                + "Vector2 speed = (1, 0.5)\nBoolean physical = true\nIntList next = (1, 2)\n"
                + "StringList files = (\"a\", \"b\")\nIntList none = ()\nStringList empty = ()\n"
                + "Section Layer\n{\nFloat force = 2.5\n}\n}\n");
        // Asked for "Level", the file returns the top-level section; the nested Layer is reached
        // only through its parent.
        DataFileSection level = file.GetSectionsByType("Level").get(0);
        assertEquals("lab", level.getName());
        assertEquals(3, level.GetDataItemByName("id").getData());
        assertEquals("Lab", level.GetDataItemByName("name").getData());
        // Vector2 equality compares x and y exactly, and 0.5 is exact in float, so (1, 0.5f)
        // matches "(1, 0.5)".
        assertEquals(new Vector2(1, 0.5f), level.GetDataItemByName("speed").getData());
        assertEquals(true, level.GetDataItemByName("physical").getData());
        // Int and String lists come back as lists of Integer and String, and both empty list types
        // give an empty list.
        assertEquals(Arrays.asList(1, 2), level.GetDataItemByName("next").getData());
        assertEquals(Arrays.asList("a", "b"), level.GetDataItemByName("files").getData());
        assertEquals(Arrays.asList(), level.GetDataItemByName("none").getData());
        assertEquals(Arrays.asList(), level.GetDataItemByName("empty").getData());
        // Float items come back boxed as Float, so the expected value must be 2.5f and not the
        // double 2.5.
        assertEquals(2.5f, level.GetSectionsByType("Layer").get(0).GetDataItemByName("force").getData());
    }

    @Test
    public void dataFileKeepsWhatWasReadBeforeAnError() throws Exception {
        // Empty input gives a file with no sections rather than an error.
        assertTrue(parse("").GetSectionsByType("Level").isEmpty());
        // a section left open keeps its items
        assertEquals(7, parse("Section Level\n{\nInt id = 7\n").GetSectionsByType("Level").get(0)
                .GetDataItemByName("id").getData());
        // a bare "Section" line ends the file, the sections before it stay
        DataFile broken = parse("Section Config\n{\n}\nSection\n{\n}\nSection Level\n{\n}\n");
        // The Config before the bare "Section" line survives, and the Level after it is never
        // read.
        assertEquals(1, broken.GetSectionsByType("Config").size());
        assertTrue(broken.GetSectionsByType("Level").isEmpty());
    }

    @Test
    public void sectorPicksOnlyItsSuccessors() throws Exception {
        Sector sector = new Sector(game, 1);
        sector.setSucceedingSectorIds(Arrays.asList(4, 7));
        Set<Integer> picked = new HashSet<>();
        // A hundred draws must give both successors and nothing else; a pick outside the list, or
        // a successor never picked, fails the set comparison.
        for (int i = 0; i < 100; i++)
            picked.add(sector.getRandomSucceedingSectorId());
        assertEquals(new HashSet<>(Arrays.asList(4, 7)), picked);
    }

    @Test
    public void savedProgressRoundTripsAsAscii() throws Exception {
        HashMap<String, Integer> coins = new HashMap<>();
        coins.put("numberOfCoins", 120);
        String text = ObjectSerializer.serialize(coins);
        // Every character must lie between 33 and 126, which is printable ASCII with no space or
        // control character.
        assertTrue(text.chars().allMatch(c -> c > 32 && c < 127));
        assertEquals(coins, ObjectSerializer.deserialize(text));
        // Covers a zero, a negative byte and a plain value, which must come back byte for byte.
        byte[] cloud = {0, -1, 42};
        assertArrayEquals(cloud, (byte[]) ObjectSerializer.deserialize(ObjectSerializer.serialize(cloud)));
    }

    @Test
    public void missionsCountWhatTheirConfigAsks() throws Exception {
        // Mission 7 needs a distance of 100 on the upper floor; mission 8 counts collisions with
        // GameObject and uses the reaction "null".
        List<DataFileSection> missions = parse("Section Missions\n{\nSection Mission\n{\nInt id = 7\n"
                + "Float requiredValue = 100.0\nBoolean requiresUpperFloor = true\n}\nSection Mission\n{\nInt id = 8\n"
                + "Float requiredValue = 5.0\nString gameObjectClass = \"GameObject\"\n"
                + "String playerCollisionReaction = \"null\"\n}\n}\n").GetSectionsByType("Missions").get(0)
                .GetSectionsByType("Mission");
        MissionRunningDistance distance = new MissionRunningDistance(game, missions.get(0));
        // Only movement that arrives with the upper-floor flag counts: the calls at 0 and 30 only
        // set the position, and the move from 30 to 40 arrives with true, so the value is 40 − 30
        // = 10.
        distance.running(0, false);
        distance.running(30, false);
        distance.running(40, true);
        assertEquals(10, distance.getValue(), 0);
        // a "null" reaction counts a collision of any reaction
        MissionGameObjectCollision collision = new MissionGameObjectCollision(game, missions.get(1));
        // A stumble reaction on a Recorder is counted once under the "null" reaction.
        PlayerCollisionReaction reaction = new PlayerCollisionReaction(new Recorder());
        reaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);
        collision.playerCollision(reaction);
        assertEquals(1, collision.getValue(), 0);
    }

    @Test
    public void triangleMeetsSegmentsThatCrossOrLieInside() {
        Triangle triangle = new Triangle();
        Vector2 corner = new Vector2(0, 0);
        triangle.set(corner, new Vector2(4, 0), new Vector2(0, 4));
        // Moving the original corner must not move the triangle. With a corner at (10, 10), the
        // first segment below would miss the triangle.
        corner.set(10, 10);
        // This segment at y = 1 crosses the edge on x = 0, which runs from y 0 to y 4.
        assertTrue(triangle.intersectsLine(new Vector2(-1, 1), new Vector2(1, 1)));
        // This segment lies wholly inside and crosses no edge, yet it still counts as meeting the
        // triangle.
        assertTrue(triangle.intersectsLine(new Vector2(0.5f, 0.5f), new Vector2(1, 1)));
        // This segment lies beyond the edge x + y = 4, so it is outside.
        assertFalse(triangle.intersectsLine(new Vector2(5, 5), new Vector2(6, 6)));
        // a swinging log's rope at rest (end == last end) is cut by no tap elsewhere
        triangle.set(new Vector2(0, 8), new Vector2(0, -3), new Vector2(0, -3));
        // With two corners equal, the triangle is a segment on x = 0, and the tested segment is a
        // single point at (-20, 1), so neither a crossing test nor an inside test may report true.
        assertFalse(triangle.intersectsLine(new Vector2(-20, 1), new Vector2(-20, 1)));
    }

    /** A game object that writes down the contacts it is told about. */
    private static class Recorder extends GameObject {
        /**
         * The list keeps the order of the calls, which the contact test compares.
         */
        final List<String> calls = new ArrayList<>();

        Recorder() {
            // Built with the shared game and null for the other two arguments.
            super(RulesTest.game, null, null);
        }

        @Override
        public void beginPhysicalCollision(GameObject other, Contact contact) {
            // "true" records that the object passed in is the partner and not this recorder
            // itself.
            calls.add("begin " + (other != this));
        }

        @Override
        public void endPhysicalCollision(GameObject other, Contact contact) {
            calls.add("end " + (other != this));
        }

        /**
         * Drawing and size play no part in these tests, so they do nothing and report zero.
         */
        @Override
        public void draw(int drawLevel) {
        }

        @Override
        public float getHeight() {
            return 0;
        }

        @Override
        public float getWidth() {
            return 0;
        }
    }

    @Test
    public void physicsContactsReachBothGameObjects() throws Exception {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        call(() -> {
            // The world and its bodies are made on the render thread; the recorders only collect
            // the calls.
            PhysicsWorld world = new PhysicsWorld();
            Body bodyA = body(world, a, 0);
            // Two circles of radius 1 whose centres are 0.5 apart overlap, so a single step
            // creates a contact.
            body(world, b, 0.5f);
            world.getBox2DWorld().step(1 / 60f, 6, 2);
            // Destroying a body that still has a contact ends that contact, which gives both
            // recorders their "end".
            world.getBox2DWorld().destroyBody(bodyA);
            return null;
        });
        // Each side hears exactly one begin and then one end.
        assertEquals(Arrays.asList("begin true", "end true"), a.calls);
        assertEquals(Arrays.asList("begin true", "end true"), b.calls);
    }

    /**
     * Makes a dynamic circle of radius 1 and density 1 at (x, 0). The shape is disposed once the
     * fixture exists, and the game object is set as user data, the only link the test gives
     * between a body and its Recorder.
     */
    private static Body body(PhysicsWorld world, GameObject object, float x) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x, 0);
        Body body = world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(1);
        body.createFixture(shape, 1);
        shape.dispose();
        body.setUserData(object);
        return body;
    }
}
