/*
 * Plays the game's three levels in a shared StuntRun and checks gameplay across its parts: which
 * descriptors each level places, the gadgets, the pause overlay, the distance overlay, the
 * rope-ladder pickup, the coin, crate and mission payouts and their saving, and some single
 * objects built directly in a running level. Most tests start a level with play, which shows
 * GameScreen the same way the menu does and waits until the player runs. Game state is touched
 * only inside call, and private fields are read or written by reflection through field and set.
 * After each test the level is left, so the next play starts fresh.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.AchievementsManager;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.artifacts.CrateArtifact;
import com.mivodex.agentrunpreview.artifacts.CrateObject;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.gameobjects.Floor;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.MachinePart;
import com.mivodex.agentrunpreview.gameobjects.gadgets.PlayerAnimator;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.LaserBeam;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.RoofLaserCollection;
import com.mivodex.agentrunpreview.gameobjects.sharktank.SharkTankCollection;
import com.mivodex.agentrunpreview.gameobjects.zipLine.ZipLine;
import com.mivodex.agentrunpreview.gameobjects.zipLine.ZipLineCollection;
import com.mivodex.agentrunpreview.generators.GameObjectGenerator;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.RoofLaserCollectionDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.SharkTankCollectionDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.ZipLineCollectionDescriptor;
import com.mivodex.agentrunpreview.overlay.DistanceOverlay;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;

import com.mivodex.agentrunpreview.CoinsManager;
import com.mivodex.agentrunpreview.PartsManager;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.missions.MissionOverlay;
import com.mivodex.agentrunpreview.missions.MissionsManager;
import com.mivodex.agentrunpreview.missions.missions.Mission;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs of the three levels through StuntRun: the obstacles each level places, and the parts that
 * the game joins (gadgets, pause button, overlays, machine part, artifacts, the pickup end).
 */
public class GameplayTest {
    private static StuntRun game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once for the class; every test reuses this game.
        game = GameRunner.start();
    }

    @After
    public void leaveLevel() throws Exception {
        GameRunner.leaveLevel();
    }

    /** Starts level i (0-based) the way MainMenu does and waits until the player runs. */
    static Level play(int i) throws Exception {
        // Passes the chosen level descriptor to GameScreen under the key "levelDescriptor".
        call(() -> {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("levelDescriptor", game.getConfiguration().getLevels().get(i));
            game.getScreenManager().showScreen(GameScreen.class, parameters);
            return null;
        });
        // Level ids are 1-based, so index i must show id i + 1; the player position above 1 shows
        // the run is going.
        waitFor("level " + (i + 1), () -> game.getScreen() instanceof GameScreen && game.getActiveLevel() != null
                && game.getActiveLevel().getId() == i + 1 && game.getActiveLevel().getPlayController().getPlayerPosition() > 1);
        return call(() -> game.getActiveLevel());
    }

    /** Simple class names of the play layer's objects; on the render thread. */
    static Set<String> kinds(Level level) {
        Set<String> names = new HashSet<String>();
        // Reports each class once, so the set shows which kinds are present, not how many.
        for (GameObject object : level.getPlayLayer().getGameObjects())
            names.add(object.getClass().getSimpleName());
        return names;
    }

    static Object field(Object object, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Writes a private field declared on type; the tests use it to put values in and later restore
     * them.
     */
    static void set(Object object, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    /** The level's descriptor of a kind, as its generators place it; on the render thread. */
    static GameObjectDescriptor descriptor(Level level, Class<?> type) throws Exception {
        // Searches the sectors in order and returns the first descriptor that is an instance of
        // type, or null if no sector holds one.
        for (SectorGenerator sector : level.getPlayLayer().sectorGenerators)
            for (Object d : (List<?>) field(sector.getGameObjectGenerator(), GameObjectGenerator.class, "objectDescriptors"))
                if (type.isInstance(d)) return (GameObjectDescriptor) d;
        return null;
    }

    /** Clicks a point of the overlay, whose camera stays at the origin of the 20 x 11.25 view. */
    static void clickOverlay(Vector2 world) throws Exception {
        // Maps overlay units to window pixels: x runs from -10 to 10 across the width, and y from
        // 5.625 at the top to -5.625 at the bottom. The pause point (-8.75, 4.75) falls 0.0625 of
        // the way across and about 0.078 of the way down, so 80 and 56 pixels in a 1280 by 720
        // viewport.
        int w = game.getConfiguration().viewportWidth, h = game.getConfiguration().viewportHeight;
        GameRunner.click(game.getConfiguration().viewportX + (int) ((world.x + 10) / 20 * w),
                game.getConfiguration().viewportY + (int) ((5.625f - world.y) / 11.25f * h));
    }

    /** Clicks the pause button (top left of the overlay) until the run pauses; a click in the screen fade is lost. */
    static void pause(Level level) throws Exception {
        // Tries up to five clicks, one second apart, and stops once the pause overlay's input
        // processor is added.
        for (int i = 0; i < 5 && !call(() -> level.pauseOverlayInputProcessorAdded); i++) {
            clickOverlay(new Vector2(-8.75f, 4.75f));
            Thread.sleep(1000);
        }
        // Fails if the five clicks did not pause the run.
        assertTrue(call(() -> level.getPlayController().isPaused() && level.pauseOverlayInputProcessorAdded));
    }

    /**
     * Clicks the centre of the pause overlay's TextButton with the given text; fails with a null
     * pointer if no such button exists.
     */
    static void clickActor(Level level, String text) throws Exception {
        Vector2 screen = call(() -> {
            Actor button = find(level.pauseOverlay.getRoot(), text);
            return level.pauseOverlay.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        });
        GameRunner.click((int) screen.x, (int) screen.y);
    }

    /**
     * Depth first over the children; returns the first TextButton whose text equals text, or null
     * if there is none.
     */
    static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text))
                return actor;
            if (actor instanceof Group && find((Group) actor, text) != null)
                return find((Group) actor, text);
        }
        return null;
    }

    /** Descriptor names a level's sectors, transitions and machine part hold; on the render thread. */
    static Set<String> descriptors(Level level) throws Exception {
        // Collects the sectors' object descriptors, the bottom descriptor of each sector
        // transition and the level's machine-part descriptor, all by simple class name.
        Set<String> names = new HashSet<String>();
        for (SectorGenerator sector : level.getPlayLayer().sectorGenerators) {
            for (Object d : (List<?>) field(sector.getGameObjectGenerator(), GameObjectGenerator.class, "objectDescriptors"))
                names.add(d.getClass().getSimpleName());
            for (Object t : (List<?>) field(sector, SectorGenerator.class, "transitions"))
                names.add(field(t, SectorTransition.class, "bottomGameObjectDescriptor").getClass().getSimpleName());
        }
        // A level may have no machine part, in which case this is null and is skipped.
        Object machinePart = field(level, Level.class, "machinePartDescriptor");
        if (machinePart != null)
            names.add(machinePart.getClass().getSimpleName());
        return names;
    }

    @Test
    public void levelsPlaceEveryObstacleTheMachinePartAndArtifacts() throws Exception {
        Set<String> placed = new HashSet<String>();
        // All three levels are played within this one test, and their descriptor names are merged
        // into placed.
        for (int i = 0; i < 3; i++) {
            Level level = play(i);
            placed.addAll(call(() -> descriptors(level)));
            if (i == 0) {
                assertTrue(call(() -> kinds(level).contains("PaintingArtifact")));
                // the same artifact comes back in the next run, also once passed and freed
                waitFor("the painting passed", () -> !kinds(level).contains("PaintingArtifact") || level.getPlayController().isGameOver());
                call(() -> {
                    // Restarts the run; the painting must be placed again even after the first one
                    // was passed and freed.
                    level.getPlayController().restart();
                    return null;
                });
                waitFor("the painting again", () -> kinds(level).contains("PaintingArtifact"));
            }
            // In the third level the machine part must sit 5 units past the level length; when
            // none is found the 0 returned below makes the assert fail.
            if (i == 2)
                assertEquals(level.getLevelLength() + 5, call(() -> {
                    for (GameObject object : level.getPlayLayer().getGameObjects())
                        if (object instanceof MachinePart) return object.getPosition().x;
                    return 0f;
                }), 0.01f);
            // Left here, and not only in the After method, because the next pass of the loop plays
            // another level.
            leaveLevel();
        }
        // Lists the descriptor source folder relative to the working directory, so the test must
        // run from the project root.
        for (String name : new java.io.File("src/main/java/com/mivodex/agentrunpreview/generators/descriptors").list()) {
            String d = name.replace(".java", "");
            // Base classes and helper names in this pattern are excluded; every other descriptor
            // file must be placed by some level.
            if (!d.matches("(GameObject|AssetsFolderOnly|DroneBase|Artifact|Floor|Background|Ceiling)Descriptor|CoinDistributor"))
                assertTrue(d + " is in no level", placed.contains(d));
        }
    }

    @Test
    public void playerCarriesEveryGadgetAndRestartResetsThem() throws Exception {
        Level level = play(2);
        PlayerCollection player = call(() -> game.getPlayerCollection());
        assertNotNull(player.getRopeCollection());
        assertNotNull(player.getZipLineBelt());
        assertNotNull(player.getHedgeClipper());
        call(() -> {
            // Turns the parachute on directly, so that the restart below has a gadget state to
            // reset.
            player.getParachute().startUse();
            return null;
        });
        assertTrue(call(() -> player.getParachute().isEnabled()));
        call(() -> {
            level.getPlayController().restart();
            return null;
        });
        // After the restart the parachute must be off again.
        assertFalse(call(() -> player.getParachute().isEnabled()));
    }

    @Test
    public void pauseButtonPausesResumeContinuesAndRestartStartsOver() throws Exception {
        Level level = play(2);
        pause(level);
        float paused = call(() -> level.getPlayController().getPlayerPosition());
        // While paused the position must not change over a whole second.
        Thread.sleep(1000);
        assertEquals(paused, call(() -> level.getPlayController().getPlayerPosition()), 0.001f);
        clickActor(level, "Resume");
        // Resuming must both clear the pause and move the player on by more than one unit.
        waitFor("the run to go on", () -> !level.getPlayController().isPaused() && level.getPlayController().getPlayerPosition() > paused + 1);
        pause(level);
        float before = call(() -> level.getPlayController().getPlayerPosition());
        clickActor(level, "Restart");
        // After Restart the position must fall below where it was, which shows that a new run
        // began.
        waitFor("a new run", () -> !level.getPlayController().isPaused() && level.getPlayController().getPlayerPosition() < before);
    }

    @Test
    public void distanceBarAndMarkerAreDrawnWithTheMeters() throws Exception {
        Level level = play(2);
        List<?> parts = call(() -> {
            for (Layer layer : level.getLayers())
                for (GameObject object : layer.getGameObjects())
                    if (object instanceof DistanceOverlay) return (List<?>) field(object, GameObjectsCollection.class, "gameObjects");
            return null;
        });
        // Expects three parts; index 1 is the marker, whose x must grow as the run goes on.
        assertEquals(3, parts.size());
        GameObject marker = (GameObject) parts.get(1);
        float x = call(() -> marker.getPosition().x);
        waitFor("the marker to move", () -> marker.getPosition().x > x);
    }

    @Test
    public void pickupByTheRopeLadderEndsTheRunWithTheMenu() throws Exception {
        Level level = play(2);
        call(() -> {
            // Starts the rope-ladder pickup by calling the controller directly, without the player
            // having to reach it.
            level.getPlayController().pickupPlayer();
            return null;
        });
        waitFor("the ladder to lift the player", () -> level.getPlayController().isFinished());
        waitFor("the end menu", () -> level.previewGameOverOverlayInputProcessorAdded);
        // A pickup finishes the run with the end menu but does not count as game over.
        assertFalse(call(() -> level.getPlayController().isGameOver()));
    }

    /**
     * Builds a collision reaction of the given kind for the player, with value as its integer
     * amount.
     */
    static PlayerCollisionReaction reaction(int kind, int value) {
        PlayerCollisionReaction reaction = new PlayerCollisionReaction(game.getPlayer());
        reaction.setReaction(kind);
        reaction.setValueInt(value);
        return reaction;
    }

    /**
     * Sum of collected parts over all gadgets; a crate pickup raises it by one.
     */
    static int parts() {
        int sum = 0;
        for (Gadget gadget : game.getGameState().getPartsManager().getGadgets().values())
            sum += gadget.getCollectedParts();
        return sum;
    }

    @Test
    public void coinsAndCratesCountInTheRunAndArePaidAndSavedAtGameOver() throws Exception {
        Level level = play(2);
        PlayController run = level.getPlayController();
        int[] before = call(() -> new int[] {game.getGameState().getCoinsManager().getCoins(), parts()});
        call(() -> {
            // Seven coins, a crate and a stumble in one collision: the first stumble only marks
            // the player as hit.
            run.resolvePlayerCollision(new ArrayList<PlayerCollisionReaction>(Arrays.asList(reaction(PlayerCollisionReaction.REACTION_ADDCOINS, 7),
                    reaction(PlayerCollisionReaction.REACTION_ADDCRATE, 1), reaction(PlayerCollisionReaction.REACTION_STUMBLE, 0))));
            return null;
        });
        assertTrue(call(() -> run.getCoins() == 7 && run.isGotHit() && !run.isGameOver()));
        call(() -> {
            // A second stumble ends the run, and the coins and crate are paid at that point.
            run.resolvePlayerCollision(new ArrayList<PlayerCollisionReaction>(Arrays.asList(reaction(PlayerCollisionReaction.REACTION_STUMBLE, 0))));
            return null;
        });
        assertTrue(call(() -> run.isGameOver()));
        assertEquals(before[0] + 7, (int) call(() -> game.getGameState().getCoinsManager().getCoins()));
        assertEquals(before[1] + 1, (int) call(() -> parts()));
        // what the next start of the program reads back from the preferences
        assertEquals(before[0] + 7, (int) call(() -> new CoinsManager(game).getCoins()));
        // Built outside call; its load runs inside call on the next line.
        PartsManager reloaded = new PartsManager(game);
        call(() -> {
            reloaded.load();
            return null;
        });
        assertEquals(before[1] + 1, (int) call(() -> {
            int sum = 0;
            for (Gadget gadget : reloaded.getGadgets().values())
                sum += gadget.getCollectedParts();
            return sum;
        }));
    }

    @Test
    public void completedMissionsPayTheirRewardAndShow() throws Exception {
        Level level = play(2);
        MissionsManager missions = call(() -> game.getGameState().getMissionsManager());
        int coins = call(() -> game.getGameState().getCoinsManager().getCoins());
        int reward = call(() -> {
            // Records which missions were still open, so that only rewards of missions completed
            // by the calls below are summed.
            Set<Mission> open = new HashSet<Mission>();
            for (Mission mission : missions.getActiveMissions())
                if (!mission.isComplete()) open.add(mission);
            missions.running(0, false);
            missions.running(1000, false);
            missions.endLevel(120);
            int sum = 0;
            for (Mission mission : open)
                if (mission.isComplete()) sum += (Integer) field(mission, Mission.class, "reward");
            return sum;
        });
        // At least one open mission must complete, otherwise the payout check below would prove
        // nothing.
        assertTrue(reward > 0);
        assertEquals(coins + reward, (int) call(() -> game.getGameState().getCoinsManager().getCoins()));
        // The mission overlay's private activeMission must be a completed mission.
        Mission shown = call(() -> (Mission) field(missions.getMissionOverlay(), MissionOverlay.class, "activeMission"));
        assertTrue(shown.isComplete());
    }

    @Test
    public void repeatedSpriteStaysWhereItWasPlacedAfterEachDraw() throws Exception {
        Level level = play(2);
        float[] xy = call(() -> {
            // Uses the atlas's first region, only to have a real texture to repeat.
            AnimatedSprite sprite = new AnimatedSprite(level.getTextureAtlas(), level.getTextureAtlas().getRegions().first().name);
            sprite.setPosition(1, 2);
            sprite.setRepeatSize(sprite.getWidth() * 3.5f, sprite.getHeight() * 3.5f); // three and a half tiles each way
            game.getSpriteBatch().begin();
            sprite.draw(game.getSpriteBatch());
            game.getSpriteBatch().end();
            return new float[] {sprite.getX(), sprite.getY()};
        });
        // Drawing the repeated tiles must leave the sprite at the position it was given, (1, 2).
        assertEquals(1, xy[0], 0.001f);
        assertEquals(2, xy[1], 0.001f);
    }

    @Test
    public void crateArtifactHangsACrate() throws Exception {
        Level level = play(0);
        Object hung = call(() -> {
            // Keeps the last artifact not yet found; the crate artifact is built from it.
            ArtifactDescriptor unfound = null;
            for (ArtifactDescriptor d : game.getGameState().getArtifactManager().getArtifacts())
                if (!d.isFound()) unfound = d;
            CrateArtifact artifact = new CrateArtifact(game, level.getPlayLayer(), unfound);
            // Placed 60 units ahead of the player, so the player does not reach it during the
            // test.
            artifact.init(game.getPlayer().getPosition().x + 60, false);
            // The first object of the collection must be the hanging crate.
            return ((List<?>) field(artifact, GameObjectsCollection.class, "gameObjects")).get(0);
        });
        assertTrue(hung instanceof CrateObject);
    }

    @Test
    public void playerMoveAfterAResetIsNotSweptAndNoFloorEndsTheRun() throws Exception {
        Level level = play(2);
        Player player = call(() -> game.getPlayer());
        float[] moved = call(() -> {
            // After reset the first move must record no moved vector (length 0), and the next one
            // its true step of 1 in x.
            player.reset();
            player.setPosition(player.getPosition().x + 1, player.getPosition().y);
            float first = ((Vector2) field(player, Character.class, "movedVector")).len();
            player.setPosition(player.getPosition().x + 1, player.getPosition().y);
            return new float[] {first, ((Vector2) field(player, Character.class, "movedVector")).x};
        });
        assertEquals(0, moved[0], 0.001f);
        assertEquals(1, moved[1], 0.001f);
        // every floor a hole for one move of the player alone (not of the enemies behind it), made
        // over a floor: right at the start the player may still run where no floor is placed
        assertTrue(call(() -> {
            // Makes every floor a hole, moves only the player, then restores the floors, so
            // nothing else is moved over holes.
            for (Floor floor : level.getPlayLayer().floors) set(floor, Floor.class, "fallThrough", true);
            float over = level.getPlayLayer().floors.get(0).getCollisionBoundingRect().getCenter(new Vector2()).x;
            // Subtracts floorLookupOffset so that the player's floor lookup lands on the centre of
            // the first floor, where a floor is known to exist.
            player.setPosition(over - (Float) field(player, Character.class, "floorLookupOffset"), player.getPosition().y);
            for (Floor floor : level.getPlayLayer().floors) set(floor, Floor.class, "fallThrough", false);
            return level.getPlayController().isGameOver();
        }));
    }

    @Test
    public void unresolvedRoofLaserStopsThePlayerWithOneReactionPerHit() throws Exception {
        Level level = play(1);
        int reactions = call(() -> {
            // Builds a roof laser from the second level's own descriptor, 60 units ahead of the
            // player.
            RoofLaserCollection laser = new RoofLaserCollection(game, level.getPlayLayer(), descriptor(level, RoofLaserCollectionDescriptor.class));
            laser.init(game.getPlayer().getPosition().x + 60, false);
            LaserBeam beam = (LaserBeam) field(laser, RoofLaserCollection.class, "laserBeam");
            // The result of the first check is dropped; the second check's list must still hold
            // exactly one reaction.
            beam.hasPlayerCollision();
            return beam.hasPlayerCollision().size();
        });
        assertEquals(1, reactions);
    }

    @Test
    public void sharkTankFarAheadRecordsNoAchievement() throws Exception {
        Level level = play(1);
        AchievementsManager achievements = call(() -> game.getGameState().getAchievementsManager());
        // Saves the private highestAchievement, so that the finally block can restore it for the
        // other tests.
        Object before = call(() -> field(achievements, AchievementsManager.class, "highestAchievement"));
        try {
            int stage = call(() -> {
                set(achievements, AchievementsManager.class, "highestAchievement", new Achievement(2, 0));
                SharkTankCollection tank = new SharkTankCollection(game, level.getPlayLayer(), descriptor(level, SharkTankCollectionDescriptor.class));
                // A tank 60 units ahead, updated once, must not complete stage 2.
                tank.init(game.getPlayer().getPosition().x + 60, false);
                tank.getTank().update();
                return achievements.completedStage(2);
            });
            assertEquals(0, stage);
        } finally {
            call(() -> {
                set(achievements, AchievementsManager.class, "highestAchievement", before);
                return null;
            });
        }
    }

    @Test
    public void zipLineRidersAllEndWhereTheFirstEnds() throws Exception {
        Level level = play(0);
        float[] ends = call(() -> {
            ZipLineCollection line = new ZipLineCollection(game, level.getPlayLayer(), descriptor(level, ZipLineCollectionDescriptor.class));
            // Placed 30 units behind the player, so the player and the enemies are already past
            // its start when it is activated.
            line.init(game.getPlayer().getPosition().x - 30, false); // the player and the enemies are past its start
            line.activate();
            ((ZipLine) field(line, ZipLineCollection.class, "zipLine")).update();
            // Slot 0 is the player's end x, and slots 1 and up are each enemy's, read from each
            // zip-line belt's private endPosX.
            float[] x = new float[1 + level.getEnemies().size()];
            x[0] = (Float) field(game.getPlayerCollection().getZipLineBelt(), PlayerAnimator.class, "endPosX");
            for (int i = 0; i < level.getEnemies().size(); i++)
                x[i + 1] = (Float) field(level.getEnemies().get(i).getZipLineBelt(), PlayerAnimator.class, "endPosX");
            return x;
        });
        // Every rider's end must match the player's within 0.001.
        for (float x : ends)
            assertEquals(ends[0], x, 0.001f);
    }
}
