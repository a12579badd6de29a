/*
 * Drives level two of StuntRun through GameRunner, plus one test at level index 2. Each test
 * starts a run with GameplayTest.play, finds obstacles in front of the player, taps or swipes them
 * in window pixels and checks their flags through reflection. ahead waits for one object and
 * restarts a finished run itself. near looks only once, so loops that need several obstacles call
 * runAgainIfOver between looks until a time limit runs out. Both helpers flatten collections with
 * parts. Tests that buy blasts or flares undo the purchase with unbuy in a finally block, and the
 * swapped Facebook service is put back the same way.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.ShopManager;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.DesktopFacebookService;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.gameobjects.BlastDrone;
import com.mivodex.agentrunpreview.gameobjects.Enemies;
import com.mivodex.agentrunpreview.gameobjects.StairEnemiesCollection;
import com.mivodex.agentrunpreview.gameobjects.bombingdrone.Bomb;
import com.mivodex.agentrunpreview.gameobjects.bombingdrone.BombingDrone;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.LaserBeam;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.LaserEmitter;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.RoofLaserCollection;
import com.mivodex.agentrunpreview.util.PreferencesUtil;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.Stair;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.gameobjects.coinbag.CoinBag;
import com.mivodex.agentrunpreview.gameobjects.drone.Drone;
import com.mivodex.agentrunpreview.gameobjects.Door;
import com.mivodex.agentrunpreview.gameobjects.sharktank.Tank;
import com.mivodex.agentrunpreview.gameobjects.laserfence.LaserFenceButton;
import com.mivodex.agentrunpreview.menu.shop.ShopItem;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;
import com.mivodex.agentrunpreview.util.VectorUtils;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs of the second level through StuntRun: its obstacles touched and met, the blast drone from
 * the shop, and the achievement posted at game over.
 */
public class LevelTwoObstaclesTest {
    /**
     * One game is shared by all tests; the helpers use it for the camera, the player and the
     * viewport.
     */
    private static StuntRun game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRunner.start();
        GameplayTest.startGame();
    }

    @After
    public void leaveLevel() throws Exception {
        GameRunner.leaveLevel();
    }

    /** Waits for a touchable object of the type (or inside a collection of it) 3 to 9 units ahead. */
    @SuppressWarnings("unchecked")
    static <T extends GameObject> T ahead(Level level, Class<T> type) throws Exception {
        // Any object of the type is accepted.
        return ahead(level, type, object -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends GameObject> T ahead(Level level, Class<T> type, Predicate<T> which) throws Exception {
        // A one-slot array serves as the holder the lambda can write into. Later matches in the
        // same poll overwrite earlier ones, so the last match in layer order is returned.
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName() + " ahead", () -> {
            // Only a game over restarts the run here; a picked-up player does not.
            if (level.getPlayController().isGameOver()) // the run ended first: run again
                level.getPlayController().restart();
            float player = level.getPlayController().getPlayerPosition();
            for (GameObject object : level.getPlayLayer().getGameObjects())
                for (GameObject part : parts(object))
                    if (type.isInstance(part) && which.test((T) part) && part.getPosition().x > player + 3 && part.getPosition().x < player + 9)
                        found[0] = part;
            return found[0] != null;
        });
        return (T) found[0];
    }

    static List<GameObject> parts(GameObject object) throws Exception {
        // The object comes first, then each child's own parts, depth first, so a collection and
        // everything nested in it are all candidates. For example, a collection holding A and a
        // collection B that holds C gives [collection, A, B, C].
        List<GameObject> all = new ArrayList<GameObject>(Arrays.asList(object));
        if (object instanceof com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection)
            for (Object part : (List<?>) GameplayTest.field(object, com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection.class, "gameObjects"))
                all.addAll(parts((GameObject) part));
        return all;
    }

    /** Swipes across the object's touch rect, in window pixels (dx 0: a tap at its center). */
    static void swipe(Level level, TouchableSpriteObject object, int dx, int dy) throws Exception {
        Vector2 screen = call(() -> {
            game.setCameraPosition(level.getPlayLayer().getCameraPosition());
            game.getCamera().update();
            return VectorUtils.worldToScreen(game, object.getTouchBoundingRect().getCenter(new Vector2()), new Vector2());
        });
        int y = game.getConfiguration().viewportY + game.getConfiguration().viewportHeight - (int) screen.y;
        // The stroke is symmetric about the centre, from (x - dx, y + dy) to (x + dx, y - dy). So
        // dx 150 sweeps 300 pixels from left to right, and a positive dy moves upward because
        // window y grows downward.
        GameRunner.swipe((int) screen.x - dx, y + dy, (int) screen.x + dx, y - dy);
    }

    @Test
    public void tappedStairsLiftThePlayerAndTheRunEndsWithTheAchievementPosted() throws Exception {
        Level level = GameplayTest.play(1);
        Stair used = ahead(level, Stair.class);
        swipe(level, used, 0, 0);
        waitFor("the stairs to come out", () -> used.isActivated());
        // A player y above 0 is taken as having climbed the stairs.
        waitFor("the player up the stairs", () -> game.getPlayer().getPosition().y > 0);

        List<Achievement> posted = new ArrayList<Achievement>();
        // The real service is kept so it can be put back in finally.
        FacebookService desktop = game.getFacebookService();
        // The anonymous subclass only records each achievement handed to postAchievement in the
        // list.
        game.setFacebookService(new DesktopFacebookService(game) {
            @Override
            public void postAchievement(Achievement achievement) {
                posted.add(achievement);
            }
        });
        try {
            // No more taps are made, so the run is left to end. Exactly one achievement must then
            // have been posted.
            waitFor("the run to end at stairs not used", () -> level.getPlayController().isGameOver());
            waitFor("the achievement posted", () -> posted.size() == 1);
        } finally {
            game.setFacebookService(desktop);
        }
    }

    @Test
    public void tappedCoinBagOpens() throws Exception {
        Level level = GameplayTest.play(1);
        CoinBag bag = ahead(level, CoinBag.class);
        swipe(level, bag, 0, 0);
        waitFor("the bag to open", () -> bag.isOpen());
    }

    @Test
    public void blastBoughtInTheShopFliesInTheNextRunAndTakesADeadlyHit() throws Exception {
        ShopManager shop = call(() -> game.getGameState().getShopManager());
        call(() -> {
            // Buys the first item of the blasts kind.
            shop.buyObject(shop.getItems(ShopManager.BLASTS).get(0));
            return null;
        });
        try {
            Level level = GameplayTest.play(1);
            PlayController run = level.getPlayController();
            int blasts = call(() -> run.getUseableBlasts());
            assertTrue(blasts > 0);
            // The level must have placed a BlastDrone, as listed by GameplayTest.kinds.
            assertTrue(call(() -> GameplayTest.kinds(level).contains(BlastDrone.class.getSimpleName())));
            call(() -> {
                // A collision reaction that kills is fed straight to the controller. With a blast
                // available, the run must go on with one blast fewer.
                run.resolvePlayerCollision(new ArrayList<PlayerCollisionReaction>(Arrays.asList(GameplayTest.reaction(PlayerCollisionReaction.REACTION_DIE, 0))));
                return null;
            });
            assertFalse(call(() -> run.isGameOver()));
            assertEquals(blasts - 1, (int) call(() -> run.getUseableBlasts()));
        } finally {
            // Undone even when an assertion fails, so the purchase does not reach later tests.
            unbuy(shop, ShopManager.BLASTS);
        }
    }

    @Test
    public void labFenceButtonTappedGoesOffAndSwipedSharkTankFreezesAndRecordsTheAchievement() throws Exception {
        ShopManager shop = call(() -> game.getGameState().getShopManager());
        call(() -> {
            shop.buyObject(shop.getItems(ShopManager.BLASTS).get(1)); // two hits taken on the way
            return null;
        });
        try {
            Level level = GameplayTest.play(1);
            Set<String> done = new HashSet<String>();
            // Both goals must be met within 200 seconds.
            long end = System.currentTimeMillis() + 200000;
            // done can hold "fence" and "tank". Because Set.add returns false for a key already
            // present, each goal is handled only once.
            while (done.size() < 2 && System.currentTimeMillis() < end) {
                runAgainIfOver(level); // met something else first
                LaserFenceButton button = near(level, LaserFenceButton.class, LaserFenceButton::isOn);
                if (button != null && done.add("fence")) {
                    swipe(level, button, 0, 0);
                    waitFor("the fence off", () -> !button.isOn());
                }
                // Only a tank not yet activated is taken. flag is used here because a Predicate
                // cannot throw the checked exception of a reflective read.
                Tank tank = near(level, Tank.class, t -> !flag(t, Tank.class, "activated"));
                if (tank != null && done.add("tank")) {
                    int blasts = call(() -> level.getPlayController().getUseableBlasts()); // a blast activates the tank too
                    // A 300-pixel stroke from left to right through the tank's centre.
                    swipe(level, tank, 150, 0);
                    waitFor("the tank to take the swipe", () -> flag(tank, Tank.class, "activated"));
                    // A change in the blast count means a blast activated the tank. Removing the
                    // key lets a later tank be tried.
                    if (blasts != call(() -> level.getPlayController().getUseableBlasts()))
                        done.remove("tank"); // a blast, not the swipe, may have done it: try the next tank
                    else {
                        waitFor("the sharks frozen", () -> (Boolean) GameplayTest.field(tank, Tank.class, "freezed"));
                        // After the freeze, the achievements manager must report 2 for stage 2.
                        assertEquals(2, (int) call(() -> game.getGameState().getAchievementsManager().completedStage(2)));
                    }
                }
                // A short pause between polls of the scrolling level.
                Thread.sleep(50);
            }
            assertEquals(new HashSet<String>(Arrays.asList("fence", "tank")), done);
        } finally {
            unbuy(shop, ShopManager.BLASTS);
        }
    }

    @Test
    public void flareBoughtInTheShopTouchedOnTheChasingEnemiesClearsTheStumble() throws Exception {
        ShopManager shop = call(() -> game.getGameState().getShopManager());
        call(() -> {
            shop.buyObject(shop.getItems(ShopManager.FLARES).get(0));
            return null;
        });
        try {
            Level level = GameplayTest.play(1);
            PlayController run = level.getPlayController();
            Enemies[] chasing = new Enemies[1];
            // the enemies stand past their stair on a random floor and give chase once passed
            for (long end = System.currentTimeMillis() + 400000; chasing[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                runAgainIfOver(level); // met something else first
                // on the player's floor they are passed by taking their stair up
                StairEnemiesCollection pair = near(level, StairEnemiesCollection.class, p -> true);
                Stair stair = pair == null ? null : (Stair) GameplayTest.field(pair, StairEnemiesCollection.class, "stair");
                Enemies enemies = pair == null ? null : (Enemies) GameplayTest.field(pair, StairEnemiesCollection.class, "enemies");
                // Enemies below y -2 whose stair is not yet out have their stair tapped.
                if (pair != null && call(() -> enemies.getPosition().y < -2 && !stair.isActivated()))
                    swipe(level, stair, 0, 0);
                // Any Enemies at any depth whose private running flag is set counts as chasing;
                // the first found wins.
                chasing[0] = call(() -> {
                    for (GameObject object : level.getPlayLayer().getGameObjects())
                        for (GameObject part : parts(object))
                            if (part instanceof Enemies && (Boolean) GameplayTest.field(part, Enemies.class, "running"))
                                return (Enemies) part;
                    return null;
                });
            }
            assertNotNull(chasing[0]);
            // There must be a flare to spend before the stumble is forced.
            int flares = (Integer) call(() -> GameplayTest.field(run, PlayController.class, "useableFlares"));
            assertTrue(flares > 0);
            call(() -> {
                if (!run.isGotHit()) // a stumble already under way is the one the flare clears
                    run.resolvePlayerCollision(new ArrayList<PlayerCollisionReaction>(Arrays.asList(GameplayTest.reaction(PlayerCollisionReaction.REACTION_STUMBLE, 0))));
                return null;
            });
            // the button is held just right of them after the stumble: they catch up into it
            Vector2 screen = call(() -> {
                game.setCameraPosition(level.getPlayLayer().getCameraPosition());
                game.getCamera().update();
                com.badlogic.gdx.math.Rectangle rect = chasing[0].getTouchBoundingRect();
                // The press point is 0.3 world units beyond the right edge of the enemies' touch
                // rect, at half its height.
                return VectorUtils.worldToScreen(game, new Vector2(rect.x + rect.width + 0.3f, rect.y + rect.height / 2), new Vector2());
            });
            // Flipped into window y with the viewport, as in swipe.
            GameRunner.move((int) screen.x, game.getConfiguration().viewportY + game.getConfiguration().viewportHeight - (int) screen.y);
            GameRunner.xdotool("mousedown", "1");
            try {
                // The button is released in finally even if the wait fails.
                waitFor("a flare used", () -> (Integer) GameplayTest.field(run, PlayController.class, "useableFlares") < flares);
            } finally {
                GameRunner.xdotool("mouseup", "1");
            }
            // Once the flare is spent, the player must be neither hit nor out of the run.
            assertFalse(call(() -> run.isGotHit() || run.isGameOver()));
        } finally {
            unbuy(shop, ShopManager.FLARES);
        }
    }

    @Test
    public void labRoofLaserTappedLetsThePlayerThroughAndBombsAndTheirDroneGoDownWhenTapped() throws Exception {
        Level level = GameplayTest.play(1);
        Set<String> done = new HashSet<String>();
        // Three goals within 400 seconds, with a 50 ms sleep after each pass.
        for (long end = System.currentTimeMillis() + 400000; done.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            runAgainIfOver(level); // met something else first
            // Only an emitter whose public activated field is still false is taken.
            LaserEmitter emitter = near(level, LaserEmitter.class, e -> !e.activated);
            if (emitter != null && done.add("laser")) {
                RoofLaserCollection laser = (RoofLaserCollection) call(() -> GameplayTest.field(emitter, LaserEmitter.class, "collection"));
                swipe(level, emitter, 0, 0);
                waitFor("the laser resolved", () -> laser.isResolved());
                // After the laser is resolved, its beam must report no collision with the player.
                assertTrue(call(() -> ((LaserBeam) GameplayTest.field(laser, RoofLaserCollection.class, "laserBeam")).hasPlayerCollision().isEmpty()));
            }
            Bomb bomb = near(level, Bomb.class, b -> !flag(b, Bomb.class, "exploded"));
            if (bomb != null && !done.contains("bomb")) {
                // Counts only the Coin objects lying directly in the layer.
                int coins = call(() -> coins(level));
                swipe(level, bomb, 0, 0);
                // A bomb counts only if, right after the tap, it has exploded, the run goes on and
                // at least two more coins lie in the layer. Otherwise a later bomb is tried.
                if (call(() -> (Boolean) GameplayTest.field(bomb, Bomb.class, "exploded") && !level.getPlayController().isGameOver() && coins(level) >= coins + 2))
                    done.add("bomb"); // defused, not met by the player; a missed tap tries the next bomb
            }
            // Takes the first drone not yet exploded whose x is below the player's x plus 14,
            // which includes drones behind the player.
            BombingDrone drone = call(() -> {
                for (GameObject object : level.getPlayLayer().getGameObjects())
                    if (object instanceof BombingDrone && !((BombingDrone) object).isExploded() && object.getPosition().x < game.getPlayer().getPosition().x + 14) return (BombingDrone) object;
                return null;
            });
            // The drone is attacked only after a bomb has counted.
            if (drone != null && done.contains("bomb") && done.add("drone")) {
                for (int hit = 0; hit < 3; hit++) { // each hit raises a shield for three seconds
                    swipe(level, drone, 0, 0);
                    // 3.2 seconds is longer than the three-second shield, so each tap lands after
                    // the shield is gone.
                    Thread.sleep(3200);
                }
                assertTrue(call(() -> drone.isExploded()));
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("laser", "bomb", "drone")), done);
    }

    /** Starts a new run when the last one ended before the awaited obstacle. */
    static void runAgainIfOver(Level level) throws Exception {
        // Called between single looks with near, since near does not restart a finished run
        // itself.
        call(() -> {
            if (level.getPlayController().isGameOver())
                level.getPlayController().restart();
            return null;
        });
    }

    static boolean flag(Object object, Class<?> type, String name) {
        try {
            // A reflective failure is rethrown unchecked so flag can be used inside Predicate
            // lambdas.
            return (Boolean) GameplayTest.field(object, type, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void touchedDroneExplodesAndDropsCoins() throws Exception {
        Level level = GameplayTest.play(2);
        Drone drone = null;
        // Tries for up to 70 seconds, with a 50 ms sleep after each pass.
        for (long end = System.currentTimeMillis() + 70000; drone == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            runAgainIfOver(level); // met something else first
            Door door = near(level, Door.class, d -> true);
            if (door != null && !(Boolean) GameplayTest.field(door, Door.class, "isOpen"))
                swipe(level, door, 125, 0);
            drone = near(level, Drone.class, d -> !d.isExploded());
        }
        Drone met = drone;
        // coins lying in the level or already picked up in this run
        int coins = call(() -> coins(level) + level.getPlayController().getCoins());
        swipe(level, met, 0, 0);
        waitFor("the drone to explode", () -> met.isExploded());
        assertTrue(call(() -> coins(level) + level.getPlayController().getCoins()) >= coins + 2); // other drones may explode meanwhile
    }

    static int coins(Level level) {
        // Counts only top-level Coin objects; coins held inside collections are not counted.
        int coins = 0;
        for (GameObject object : level.getPlayLayer().getGameObjects())
            if (object instanceof Coin) coins++;
        return coins;
    }

    /** Clears what was bought of a kind, as the game stores it, so no purchase leaks into the next test. */
    static void unbuy(ShopManager shop, String type) throws Exception {
        call(() -> {
            // Resets both the list stored under the kind in the game-state preferences and each
            // item's bought flag in memory.
            PreferencesUtil.putIntegerList(Gdx.app.getPreferences("game-state"), type, new ArrayList<Integer>());
            for (ShopItem item : shop.getItems(type))
                item.setBought(false);
            return null;
        });
    }

    static <T extends GameObject> T near(Level level, Class<T> type, Predicate<T> which) throws Exception {
        // Makes one look with no waiting. Unlike ahead, it returns the first match, or null when
        // there is none.
        return call(() -> {
            float player = level.getPlayController().getPlayerPosition();
            for (GameObject object : level.getPlayLayer().getGameObjects())
                for (GameObject part : parts(object))
                    if (type.isInstance(part) && which.test(type.cast(part)) && part.getPosition().x > player + 3 && part.getPosition().x < player + 9)
                        return type.cast(part);
            return null;
        });
    }
}
